/*
 * Builds OkHttp requests for GET, POST, PUT, DELETE and form posts, and funnels them through
 * execute. execute sends each request with fixed app headers and hands the response to
 * processResponse inside use, so the response is always closed. executeRawRequest maps transport
 * exceptions and the network check to DataProviderException codes, and processResponse maps status
 * codes. Overloads taking a timeout build a client with a different read timeout.
 */
package coop.nisc.android.core.server

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import com.google.gson.Gson
import coop.nisc.android.core.R
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.util.UtilNetwork
import java.io.FileNotFoundException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * Sends the app's requests to the web service and hands successful bodies to a ResponseHandler.
 * Transport failures and non-2xx statuses become DataProviderException: no network 400, unknown
 * host 401, timeout 402, a 401 answer (the session is not accepted) INVALID_AUTH, anything else 403 (a 500
 * carries the server's text).
 */
@Suppress("UNCHECKED_CAST")
open class RestClient @Inject constructor(
    private val context: Context,
    private val httpClient: OkHttpClient,
    private val gson: Gson,
    private val preferenceManager: PreferenceManager
) {

    /**
     * Goes through executeRequest, so a subclass override of it sees this call. The timeout
     * overloads call execute directly and bypass it.
     */
    @Throws(DataProviderException::class)
    fun <T> get(url: String, responseHandler: ResponseHandler<T>): T =
        executeRequest(Request.Builder().url(url).get().build(), responseHandler)

    /**
     * Empty parameters leave the url unchanged; otherwise withQuery appends them.
     */
    @Throws(DataProviderException::class)
    fun <T> get(url: String, parameters: QueryParameters, responseHandler: ResponseHandler<T>): T =
        get(withQuery(url, parameters), responseHandler)

    /**
     * timeout is the read timeout in milliseconds; connect and other timeouts keep the injected
     * client's values.
     */
    @Throws(DataProviderException::class)
    fun <T> get(url: String, parameters: QueryParameters, timeout: Int, responseHandler: ResponseHandler<T>): T =
        execute(Request.Builder().url(withQuery(url, parameters)).get().build(), timeout, responseHandler) as T

    @Throws(DataProviderException::class)
    fun <T> get(url: String, timeout: Int, responseHandler: ResponseHandler<T>): T =
        execute(Request.Builder().url(url).get().build(), timeout, responseHandler) as T

    @Throws(DataProviderException::class)
    fun <T> get(request: Request, responseHandler: ResponseHandler<T>): T =
        executeRequest(request, responseHandler)

    @Throws(DataProviderException::class)
    fun <T> post(url: String, body: Any?, responseHandler: ResponseHandler<T>): T =
        executeRequest(Request.Builder().url(url).post(toRequestBody(body)).build(), responseHandler)

    /** Posts without reading the response. */
    @JvmName("postWithoutHandler")
    @Throws(DataProviderException::class)
    fun post(url: String, body: Any?, responseHandler: ResponseHandler<*>?): Any? =
        execute(Request.Builder().url(url).post(toRequestBody(body)).build(), null, responseHandler)

    @Throws(DataProviderException::class)
    fun <T> post(url: String, body: Any?, parameters: QueryParameters, responseHandler: ResponseHandler<T>): T =
        post(withQuery(url, parameters), body, responseHandler)

    @Throws(DataProviderException::class)
    fun <T> post(
        url: String,
        body: Any?,
        parameters: QueryParameters,
        timeout: Int,
        responseHandler: ResponseHandler<T>
    ): T = execute(Request.Builder().url(withQuery(url, parameters)).post(toRequestBody(body)).build(), timeout, responseHandler) as T

    /**
     * headers replaces any headers already on the builder. The app headers and Content-Type are
     * still set later by executeRawRequest, overriding any of the same name.
     */
    @Throws(DataProviderException::class)
    fun <T> post(url: String, body: RequestBody, responseHandler: ResponseHandler<T>, headers: Headers): T =
        executeRequest(Request.Builder().url(url).headers(headers).post(body).build(), responseHandler)

    @Throws(DataProviderException::class)
    fun <B, T> put(url: String, body: B, responseHandler: ResponseHandler<T>): T =
        executeRequest(Request.Builder().url(url).put(toRequestBody(body)).build(), responseHandler)

    @Throws(DataProviderException::class)
    fun <B, T> put(url: String, body: B, timeout: Int, responseHandler: ResponseHandler<T>): T =
        execute(Request.Builder().url(url).put(toRequestBody(body)).build(), timeout, responseHandler) as T

    @Throws(DataProviderException::class)
    fun <T> delete(url: String, parameters: QueryParameters, responseHandler: ResponseHandler<T>): T =
        executeRequest(Request.Builder().url(withQuery(url, parameters)).delete().build(), responseHandler)

    @Throws(DataProviderException::class)
    fun <T> delete(url: String, parameters: QueryParameters, timeout: Int, responseHandler: ResponseHandler<T>): T =
        execute(Request.Builder().url(withQuery(url, parameters)).delete().build(), timeout, responseHandler) as T

    @Throws(DataProviderException::class)
    fun <T> delete(url: String, body: Any?, responseHandler: ResponseHandler<T>): T {
        val builder = Request.Builder().url(url)
        // A null body sends a DELETE without a body; any other body is converted like a POST body.
        if (body == null) builder.delete() else builder.delete(toRequestBody(body))
        return executeRequest(builder.build(), responseHandler)
    }

    @Throws(DataProviderException::class)
    fun <T> postForm(url: String, parameters: Map<String, String>, responseHandler: ResponseHandler<T>): T {
        val form = FormBody.Builder()
        parameters.forEach { (name, value) -> form.add(name, value) }
        return executeRequest(Request.Builder().url(url).post(form.build()).build(), responseHandler)
    }

    /**
     * Every untimed call with a handler ends here. The method is open, so a subclass can replace
     * how all of those calls run.
     */
    @Throws(DataProviderException::class)
    open fun <T> executeRequest(request: Request, responseHandler: ResponseHandler<T>): T =
        execute(request, null, responseHandler) as T

    /**
     * Sends the request with the app's headers and returns the response whatever its status; the
     * caller closes it.
     */
    @Throws(DataProviderException::class)
    fun executeRawRequest(request: Request): Response = executeRawRequest(httpClient, request)

    /**
     * A null timeout uses the injected client. use closes the response after processResponse
     * returns or throws, so nothing that goes through execute leaves a response open.
     */
    private fun execute(request: Request, timeout: Int?, responseHandler: ResponseHandler<*>?): Any? =
        (if (timeout == null) executeRawRequest(request) else executeRawRequest(request, timeout)).use { processResponse(it, responseHandler) }

    /** As [executeRawRequest], reading the answer for at most [readTimeout] milliseconds (WIFIRestClient takes seconds). */
    open fun executeRawRequest(request: Request, readTimeout: Int): Response =
        executeRawRequest(httpClient.newBuilder().readTimeout(readTimeout.toLong(), TimeUnit.MILLISECONDS).build(), request)

    /**
     * Works on a copy of the request. header() replaces any value of the same name, so a
     * caller-set User-Agent, RequestSource or auth_source is overwritten.
     */
    private fun executeRawRequest(client: OkHttpClient, request: Request): Response {
        val builder = request.newBuilder()
        // The body's media type is also set as an explicit Content-Type header; a body without one
        // adds nothing.
        request.body?.contentType()?.let { builder.header("Content-Type", it.toString()) }
        builder.header("User-Agent", getUserAgent(context, preferenceManager.globalPreferences))
        builder.header("RequestSource", "SMARTHUB_ANDROID")
        val authSource = preferenceManager.providerPreferences.getString("auth_source", null)
        builder.header("auth_source", if (authSource.isNullOrEmpty()) "CIS" else authSource)
        Logger.d(RestClient::class.java, "HTTP " + request.method + " " + request.url)
        try {
            // With no connection this throws before any call is made. The catch below handles it
            // as a ConnectException, giving code 400, the same as a refused connection.
            if (!UtilNetwork.networkConnectionAvailable(context)) throw ConnectException("Connection unavailable")
            return client.newCall(builder.build()).execute()
        } catch (e: FileNotFoundException) {
            throw failure(R.string.networking_exception_server_unavailable, e, 401)
        } catch (e: UnknownHostException) {
            throw failure(R.string.networking_exception_server_unavailable, e, 401)
        } catch (e: SocketTimeoutException) {
            throw failure(R.string.networking_exception_timeout_exceeded, e, 402)
        } catch (e: ConnectException) {
            throw failure(R.string.networking_exception_unable_to_connect, e, 400)
        } catch (e: Exception) {
            throw failure(R.string.networking_exception_generic_error, e, 403)
        }
    }

    /**
     * Looks up the localized message, logs it with the cause at info level, and returns the
     * exception for the caller to throw.
     */
    private fun failure(messageRes: Int, cause: Exception, code: Int): DataProviderException {
        val message = context.getString(messageRes)
        Logger.i(RestClient::class.java, message, cause)
        return DataProviderException(message, cause, code)
    }

    private fun processResponse(response: Response, responseHandler: ResponseHandler<*>?): Any? {
        val status = response.code
        val body = response.body
        // Any status outside 200..299 fails before the handler runs. 401 gives INVALID_AUTH and
        // every other code gives 403, e.g. 404 and 503 both give 403.
        if (status !in 200..299) {
            var message = context.getString(R.string.networking_exception_http_error_code, status, response.request.url)
            // Only a 500 reads the body, adding the server's text on a new line after the
            // formatted status and url message.
            if (status == 500 && body != null) message += "\n" + body.string()
            throw DataProviderException(message, if (status == 401) DataProviderException.INVALID_AUTH else 403)
        }
        // With no handler the body is never read; use in execute still closes it.
        if (responseHandler == null) return null
        try {
            // exhausted() waits for at least one byte or the end of the stream, and the byte it
            // buffers is still read by byteStream. So a 200 with an empty body and a 204 both
            // reach onEmptyResponse without parsing.
            return if (body == null || status == 204 || body.source().exhausted()) {
                responseHandler.onEmptyResponse()
            } else {
                responseHandler.onSuccess(body.byteStream())
            }
        } catch (e: DataProviderException) {
            // A DataProviderException from the handler is rethrown with its own message and code.
            // Any other handler failure, parse error or not, becomes code 403 with the parsing
            // message.
            throw e
        } catch (e: Exception) {
            Logger.i(RestClient::class.java, "Encountered error parsing JSON", e)
            throw DataProviderException("Encountered error parsing JSON", e, 403)
        }
    }

    /**
     * The branches are checked in order. A RequestBody passes through untouched, so its own media
     * type is kept. Any other object goes to Gson, which would quote a String, hence the separate
     * text branch.
     */
    private fun toRequestBody(body: Any?): RequestBody = when (body) {
        is RequestBody -> body
        // A null body is sent as zero bytes typed application/json, so a POST or PUT built here
        // always carries a body.
        null -> ByteArray(0).toRequestBody(JSON)
        // Text is sent as it stands: callers pass JSON they built themselves, or a bare code.
        is String -> body.toRequestBody(JSON)
        else -> convertToJsonRequestBody(body, gson)
    }

    private fun withQuery(url: String, parameters: QueryParameters): String {
        if (parameters.isEmpty) return url
        // toHttpUrl throws IllegalArgumentException for a url it cannot parse. This happens
        // outside executeRawRequest's try, so that error is not turned into a
        // DataProviderException.
        val builder = url.toHttpUrl().newBuilder()
        // HttpUrl encodes each pair itself, not through toQueryString, and appends after any query
        // already in the url. For example, .../bills?x=1 plus accounts=1 and accounts=2 gives
        // .../bills?x=1&accounts=1&accounts=2.
        parameters.parameters.forEach { builder.addQueryParameter(it.key, it.value) }
        return builder.build().toString()
    }

    companion object {
        const val DEFAULT_READ_TIMEOUT = 30000
        const val DEFAULT_CONNECTION_TIMEOUT = 15000

        private val JSON = "application/json; charset=utf-8".toMediaType()

        /**
         * Gson writes a null argument as the text null, unlike toRequestBody, which sends an empty
         * body for null.
         */
        @JvmStatic
        fun convertToJsonRequestBody(body: Any?, gson: Gson): RequestBody = gson.toJson(body).toRequestBody(JSON)

        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun getUserAgent(context: Context, preferences: SharedPreferences): String {
            // Any failure, or a null versionName, falls back to "0" in the agent string.
            val version = try {
                context.packageManager.getPackageInfo(context.packageName, 0).versionName
            } catch (e: Exception) {
                null
            }
            return "SmartHub/${version ?: "0"} (Android ${Build.VERSION.RELEASE}; ${Build.MANUFACTURER} ${Build.MODEL})"
        }
    }
}
