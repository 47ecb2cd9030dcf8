/*
 * Sends a single analytics event to the Google Analytics Measurement Protocol collect endpoint by
 * POST. trackEvent puts the API secret and measurement ID in the query string. It then serializes
 * the EventData with a Gson instance that registers JsonAnalyticsBundleSerializer for Bundle, so
 * any Bundle fields in the event become nested JSON objects. The serializer walks each bundle key
 * and recurses into nested bundles. The REST client here is injected without the Secured
 * qualifier.
 */
package coop.nisc.android.core.server.provider

import android.os.Bundle
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.pojo.analytics.EventData
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.response.DataProviderException
import java.lang.reflect.Type
import javax.inject.Inject
import javax.inject.Provider
import org.json.JSONException

/**
 * A provider for posting to Google Analytics Measurement Protocol service.
 */
class WebServiceMeasurementProtocolProvider @Inject
constructor(private val restClientProvider: Provider<RestClient>) : MeasurementProtocolProvider {

    @Throws(DataProviderException::class)
    override fun trackEvent(apiSecret: String, measurementId: String, eventData: EventData) {
        // The secret and ID are interpolated as given, with no encoding applied.
        val url = "$BASE_URL?$PARAM_API_SECRET=$apiSecret" +
                "&$PARAM_MEASUREMENT_ID=$measurementId"
        // A new Gson instance is built on each call, and the result of post is discarded.
        restClientProvider.get().post(
            url,
            GsonBuilder()
                .registerTypeAdapter(
                    object : TypeToken<Bundle>() {}.type,
                    JsonAnalyticsBundleSerializer()
                )
                .create()
                .toJson(eventData),
            null
        )
    }

    /**
     * Serializes Bundle event parameters to JSON. Only nested bundles, strings, longs and
     * doubles are supported; any other value type fails with a [JSONException].
     */
    class JsonAnalyticsBundleSerializer: JsonSerializer<Bundle> {
        companion object {
            private const val UNSUPPORTED_VALUE_MSG = "Unsupported bundle argument type for GA4 event data: %s"
        }

        /**
         * For a null bundle this returns an empty JsonObject. Otherwise it returns one property
         * per key.
         */
        override fun serialize(
            src: Bundle?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
        ): JsonElement {
            val json = JsonObject()
            if (src != null) {
                // orEmpty turns a null key set into no iterations.
                for (key in src.keySet().orEmpty()) {
                    // Values are matched by runtime type, so an Int or Float matches neither Long
                    // nor Double and throws. A null value also throws, and the type name in the
                    // message is then null. For example, a bundle holding value=5L and
                    // nested={name="x"} becomes {"value":5,"nested":{"name":"x"}}.
                    when (val value = src[key]) {
                        is Bundle -> json.add(key, serialize(value, typeOfSrc, context))
                        is String -> json.addProperty(key, value)
                        is Long -> json.addProperty(key, value)
                        is Double -> json.addProperty(key, value)
                        else -> throw JSONException(String.format(
                            UNSUPPORTED_VALUE_MSG,
                            src[key]?.javaClass?.canonicalName
                        ))
                    }
                }
            }
            return json
        }
    }

    companion object {
        /** The collect address: the system property analytics.url when set (runs set it to the replacement server). */
        private val BASE_URL: String
            get() = System.getProperty("analytics.url") ?: "https://www.google-analytics.com/mp/collect"
        /**
         * Query parameter names for the collect endpoint.
         */
        private const val PARAM_API_SECRET = "api_secret"
        private const val PARAM_FIREBASE_ID = "firebase_app_id"
        private const val PARAM_MEASUREMENT_ID = "measurement_id"
    }
}
