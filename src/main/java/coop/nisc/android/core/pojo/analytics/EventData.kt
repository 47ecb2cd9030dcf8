/*
 * Gson writes these properties under the snake_case keys of the request body; each Event pairs an
 * event name with its Bundle of parameters.
 */
package coop.nisc.android.core.pojo.analytics

import android.os.Bundle
import com.google.gson.annotations.SerializedName

/**
 * Body of a Measurement Protocol request: the client, the user properties and the events.
 * Bundle values are written by the provider's own serializer.
 */
data class EventData(
    @SerializedName("client_id") val clientId: String,
    @SerializedName("user_id") val userId: String?,
    @SerializedName("user_properties") val userProperties: Bundle?,
    val events: List<Event>
) {
    data class Event(val name: String, val params: Bundle)
}
