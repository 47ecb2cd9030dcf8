/*
 * Decodes trouble ticket responses through one private helper that wraps the stream in a UTF-8
 * reader and hands Gson a TypeToken's type. The list and map getters replace a null decode with a
 * fresh empty collection, so their callers never see null. getTmsCommunicationServiceTypes is the
 * one method that decodes from a string.
 */
package coop.nisc.android.core.server.consumer

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.pojo.trouble.PendingAndPastTroubleTickets
import coop.nisc.android.core.pojo.trouble.SubscriberReportCd
import coop.nisc.android.core.pojo.trouble.TmsCommunicationServiceType
import coop.nisc.android.core.pojo.trouble.TmsTroubleTicket
import coop.nisc.android.core.pojo.trouble.TroubleTicket
import java.io.InputStream
import java.io.InputStreamReader
import javax.inject.Inject

/**
 * Reads trouble ticket responses with the injected Gson; a "null" body gives an empty result.
 */
class TroubleTicketConsumer @Inject constructor(private val gson: Gson) {

    fun getTroubleTickets(response: InputStream): List<TroubleTicket> =
        read(response, object : TypeToken<ArrayList<TroubleTicket>>() {}) ?: ArrayList()

    /**
     * Has no default, unlike the other getters, so an empty or JSON null body reaches the caller
     * as null.
     */
    fun getAllTroubleTickets(response: InputStream): PendingAndPastTroubleTickets? =
        read(response, object : TypeToken<PendingAndPastTroubleTickets>() {})

    fun getTmsTickets(response: InputStream): ArrayList<TmsTroubleTicket> =
        read(response, object : TypeToken<ArrayList<TmsTroubleTicket>>() {}) ?: ArrayList()

    /**
     * Decodes into a HashMap but is declared as Kotlin's read-only Map.
     */
    fun getSubscriberReportCds(response: InputStream): Map<String, List<SubscriberReportCd>> =
        read(response, object : TypeToken<HashMap<String, List<SubscriberReportCd>>>() {}) ?: HashMap()

    /**
     * Decodes JSON text that has already been read rather than a stream; a JSON null still falls
     * back to an empty list.
     */
    fun getTmsCommunicationServiceTypes(json: String): List<TmsCommunicationServiceType> =
        gson.fromJson<ArrayList<TmsCommunicationServiceType>>(json, object : TypeToken<ArrayList<TmsCommunicationServiceType>>() {}.type)
            ?: ArrayList()

    /**
     * The anonymous TypeToken subclass at each call site keeps its generic arguments at runtime.
     * Passing its type rather than a raw class is what makes Gson build TroubleTicket elements
     * instead of plain maps.
     */
    private fun <T> read(response: InputStream, typeToken: TypeToken<T>): T? =
        gson.fromJson(InputStreamReader(response, Charsets.UTF_8), typeToken.type)
}
