/*
 * Sends OkHttp requests for the Wi-Fi features and turns every failure into a
 * DataProviderException that carries a numeric code. The overridden executeRequest passes each
 * request to the private executeRawRequest. That method adds the user agent, request source,
 * auth_source and optional domain headers, checks connectivity, runs the call and maps network
 * exceptions to codes 400 to 403. The response then goes to processResponse, which maps HTTP
 * statuses to further exceptions and, for 2xx, hands the body stream to the ResponseHandler. All
 * paths use one client derived from the injected one, and processResponse closes the body on every
 * path.
 */
package coop.nisc.android.core.smarthubwifi.server

import android.content.Context
import com.google.gson.Gson
import coop.nisc.android.core.R
import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.application.NiscMobileApplication
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.server.ResponseHandler
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.ui.widget.CustomSnackbar
import coop.nisc.android.core.util.Closeables
import coop.nisc.android.core.util.UtilNetwork
import java.io.BufferedReader
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStreamReader
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * Class used to delegate http network requests from the app to a given server.
 */
class WIFIRestClient @Inject constructor(
    private val context: Context,
    httpClient: OkHttpClient,
    private val gson: Gson,
    private val serviceProviderContext: ServiceProviderContext,
    private val preferenceManager: PreferenceManager
) : RestClient(context, httpClient, gson, preferenceManager) {

    /**
     * Header that carries serviceProviderContext.currentDomain, and is sent only when the app runs
     * as the Wi-Fi app.
     */
    private val NON_MEMBER_HEADER = "NON-MEMBER-HEADER"
    /**
     * Shadows the constructor parameter, so every call made through this class uses this copy with
     * the base class's default read and connect timeouts, given in milliseconds.
     */
    private val httpClient: OkHttpClient = httpClient.newBuilder()
        .readTimeout(RestClient.DEFAULT_READ_TIMEOUT.toLong(), TimeUnit.MILLISECONDS)
        .connectTimeout(RestClient.DEFAULT_CONNECTION_TIMEOUT.toLong(), TimeUnit.MILLISECONDS)
        .build()

    /**
     * Executes POST request to the provided url that updates WiFi device options.
     * @param uri Url to perform operation on.
     * @param payloadObject Body object.
     * @param responseHandler The response handler to process any response.
     * @throws DataProviderException if an error occurred processing request operation.
     * @return object returned from the call.
     */
    fun <T> postUpdateDeviceOptions(
        uri: String,
        payloadObject: Any,
        responseHandler: ResponseHandler<T>
    ): T {
        // The payload is serialized with the injected Gson and sent with an application/json media
        // type, so the caller passes a plain object rather than a RequestBody.
        val json = gson.toJson(payloadObject)
        val body = json.toRequestBody("application/json".toMediaTypeOrNull())

        return post(uri, body, responseHandler)
    }

    /**
     * Any base-class call to executeRequest lands here, so those requests also get this class's
     * timeout-configured client, headers and error mapping.
     */
    override fun <T> executeRequest(request: Request, responseHandler: ResponseHandler<T>): T {
        return executeRequest(httpClient, request, responseHandler)
    }

    private fun <T> executeRequest(
        httpClient: OkHttpClient,
        request: Request,
        responseHandler: ResponseHandler<T>
    ): T {
        // DataProviderException is rethrown as is, keeping the code set by executeRawRequest or
        // processResponse; without this catch the generic branch would rewrap it and drop that
        // code. Any other exception is wrapped with the generic networking message.
        try {
            val response = executeRawRequest(httpClient, request)
            return processResponse(response, responseHandler) as T
        } catch (e: DataProviderException) {
            val logMsg = context.getString(coop.nisc.android.core.R.string.networking_exception_generic_error)
            Logger.i(WIFIRestClient::class.java, logMsg, e)
            throw e
        } catch (e: Exception) {
            val logMsg = context.getString(coop.nisc.android.core.R.string.networking_exception_generic_error)
            Logger.i(WIFIRestClient::class.java, logMsg, e)
            throw DataProviderException(logMsg, e)
        }
    }

    /**
     * Both branches end in the private executeRawRequest, so the headers, connectivity check and
     * exception mapping are the same whatever timeout is passed.
     */
    override fun executeRawRequest(request: Request, readTimeout: Int): Response {
        return if (readTimeout != httpClient.connectTimeoutMillis) {
            val newHttpClient =
                httpClient.newBuilder().readTimeout(readTimeout.toLong(), TimeUnit.SECONDS).build()
            executeRawRequest(newHttpClient, request)
        } else {
            executeRawRequest(httpClient, request)
        }
    }

    /**
     * Returns the raw Response without processResponse, so no status mapping is applied and the
     * caller is responsible for reading and closing the body.
     */
    fun executeWIFIRawRequest(request: Request): Response = executeRawRequest(request)

    /**
     * Builds the outgoing request, executes it, and converts network-level exceptions into
     * DataProviderException codes. HTTP status codes are handled later, in processResponse.
     */
    private fun executeRawRequest(httpClient: OkHttpClient, request: Request): Response {
        var newRequest = request
        val originalBody = request.body
        val requestBuilder: Request.Builder
        // Copies the body's media type into an explicit Content-Type header. Bodies without a
        // content type, and requests without a body, are sent unchanged.
        if (originalBody != null && originalBody.contentType() != null) {
            val mediaType = originalBody.contentType() as MediaType
            newRequest = request.newBuilder()
                .addHeader("Content-Type", mediaType.toString()).build()
            requestBuilder = newRequest.newBuilder()
        } else {
            requestBuilder = request.newBuilder()
        }
        // Headers are added to requestBuilder, never to request, so they appear only on the built
        // call and the caller's Request object stays untouched.
        val userAgent = getUserAgent(context, preferenceManager.globalPreferences)
        requestBuilder.addHeader("User-Agent", userAgent)
        requestBuilder.addHeader("RequestSource", "SMARTHUB_ANDROID")
        if (NiscMobileApplication.isWifiApp() && null != serviceProviderContext.currentDomain) {
            requestBuilder.addHeader(NON_MEMBER_HEADER, serviceProviderContext.currentDomain!!)
        }
        // providerPreferences must be non-null. Because this runs before the try below, a failure
        // here skips the network exception mapping and is wrapped later by executeRequest with the
        // generic message.
        val auth_source = preferenceManager.providerPreferences!!.getString(
            "auth_source",
            null
        )
        // A missing or empty stored auth_source is sent as "CIS". For example, a stored "" gives
        // the header value "CIS".
        requestBuilder.addHeader("auth_source", if (auth_source.isNullOrEmpty()) "CIS" else auth_source)
        Logger.d(WIFIRestClient::class.java, "HTTP " + request.method + " " + request.url)
        try {
            // With no network the call is never made; the ConnectException thrown below is caught
            // by the ConnectException handler, so an offline device reports code 400 with the
            // unable-to-connect message.
            if (UtilNetwork.networkConnectionAvailable(context)) {
                val start = System.currentTimeMillis()
                val response =
                    httpClient.newCall(requestBuilder.build()).execute()
                Logger.d(
                    WIFIRestClient::class.java,
                    "Request executed in " + (System.currentTimeMillis() - start) + " ms"
                )
                return response
            } else {
                throw ConnectException("Connection unavailable")
            }
        } catch (e: FileNotFoundException) {
            // FileNotFoundException and UnknownHostException both map to the server-unavailable
            // message with code 401, SocketTimeoutException maps to 402, ConnectException maps to
            // 400 and anything else maps to 403.
            val errorMessage = context.getString(coop.nisc.android.core.R.string.networking_exception_server_unavailable)
            Logger.i(WIFIRestClient::class.java, errorMessage, e)
            throw DataProviderException(errorMessage, e, 401)
        } catch (e: UnknownHostException) {
            val errorMessage = context.getString(coop.nisc.android.core.R.string.networking_exception_server_unavailable)
            Logger.i(WIFIRestClient::class.java, errorMessage, e)
            throw DataProviderException(errorMessage, e, 401)
        } catch (e: SocketTimeoutException) {
            val errorMessage = context.getString(coop.nisc.android.core.R.string.networking_exception_timeout_exceeded)
            Logger.i(WIFIRestClient::class.java, errorMessage, e)
            throw DataProviderException(errorMessage, e, 402)
        } catch (e: ConnectException) {
            val errorMessage = context.getString(coop.nisc.android.core.R.string.networking_exception_unable_to_connect)
            Logger.i(WIFIRestClient::class.java, errorMessage, e)
            throw DataProviderException(errorMessage, e, 400)
        } catch (e: Exception) {
            val errorMessage = context.getString(coop.nisc.android.core.R.string.networking_exception_generic_error)
            Logger.i(WIFIRestClient::class.java, errorMessage, e)
            throw DataProviderException(errorMessage, e, 403)
        }
    }

    /**
     * Maps the HTTP status to an exception or a handler result, checking in order: 500 with
     * "ConnectException" in the message, 500 with a body, 552, 403, then any non-2xx status.
     * Returns null when no handler is given.
     */
    private fun <T> processResponse(
        response: Response,
        responseHandler: ResponseHandler<T>?
    ): T? {
        var result: T? = null
        val msg = response.message
        val body = response.body
        var inputStream: BufferedReader? = null
        try {
            val status = response.code
            // A 500 whose status message mentions ConnectException becomes "Connection Refused"
            // with code 401, before any attempt to read the body.
            if (status == 500 && msg.contains(
                    "ConnectException"
                )
            ) {
                throw DataProviderException(
                    "Connection Refused",
                    401
                )
            } else if (status == 500 && body != null) {

                // For any other 500, the body text becomes the exception message. The formatted
                // status and URL line comes first, followed by the body lines joined without
                // separators.
                val returnString = BufferedReader(
                    InputStreamReader(body.byteStream())
                )
                inputStream = returnString
                try {
                    var line = inputStream.readLine()
                    val sb = StringBuilder()
                    sb.append(
                        context.getString(
                            coop.nisc.android.core.R.string.networking_exception_http_error_code,
                            status, response.request.url
                        )
                    ).append('\n')
                    while (line != null) {
                        sb.append(line)
                        line = inputStream.readLine()
                    }
                    Logger.d(
                        WIFIRestClient::class.java,
                        "String from response = [$sb]"
                    )
                    // This exception is not an IOException, so it passes through the catch below
                    // unchanged, with code 403. Only a read failure produces the shorter message
                    // built from the status and URL alone.
                    throw DataProviderException(
                        sb.toString(),
                        403
                    )
                } catch (ioe: IOException) {
                    Logger.e(
                        WIFIRestClient::class.java,
                        "Unable to parse string from response",
                        ioe
                    )
                    throw DataProviderException(
                        context.getString(
                            coop.nisc.android.core.R.string.networking_exception_http_error_code,
                            status, response.request.url
                        ),
                        ioe,
                        403
                    )
                } finally {
                    inputStream!!.close()
                }
                return null
            } else if (status == 552) {
                throw DataProviderException(
                    "The CPE is Offline",
                    406
                )
            } else if (status == 403) {
                // Shows the snackbar and then still falls through to the non-2xx check, so a 403
                // also throws with the status and URL message.
                CustomSnackbar.make(coop.nisc.android.core.R.string.generic_dialog_msg_invalid_permissions).show()
            }
            // Every other status outside 200 to 299 throws with code 403, whatever the HTTP status
            // was. For example, a 404 gives a message containing 404 and the URL, but the
            // exception's code is 403.
            if (!(status in 200..299)) {
                throw DataProviderException(
                    context.getString(
                        coop.nisc.android.core.R.string.networking_exception_http_error_code,
                        status, response.request.url
                    ),
                    403
                )
            }
            if (status == 418) {
                Logger.d(
                    WIFIRestClient::class.java,
                    "Server is a teapot. The response body is confirmed to be short and stout."
                )
            }
            // For a 2xx status with no handler the result is null. With no body, onEmptyResponse
            // supplies the result; otherwise onSuccess reads the stream.
            return if (responseHandler == null) {
                null
            } else if (body == null) {
                responseHandler.onEmptyResponse()
            } else {
                val responseStream = body.byteStream()
                try {
                    val start = System.currentTimeMillis()
                    result = responseHandler.onSuccess(responseStream)
                    Logger.d(
                        WIFIRestClient::class.java,
                        "Processed response stream in " + (System.currentTimeMillis() - start) + " ms"
                    )
                } catch (e: Exception) {
                    Logger.i(WIFIRestClient::class.java, "Encountered error parsing JSON", e)
                    // Any handler failure while reading the stream is reported as a JSON parsing
                    // error with code 403. The stream is closed in the finally block whether or
                    // not parsing succeeds.
                    throw DataProviderException(
                        "Encountered error parsing JSON",
                        e,
                        403
                    )
                } finally {
                    Closeables.closeQuietly(responseStream)
                }
                result
            }
        } finally {
            // Runs on every path, including the throws above, so the response body is always
            // released once processing ends.
            if (body != null) {
                Closeables.closeQuietly(body)
            }
            Closeables.closeQuietly(inputStream)
        }
    }
}
