/*
 * Builds the TMS trouble-ticket choices for the base form and, once an issue is picked, the
 * request for the contact preferences step. The loaded services and issues are kept so nextStep
 * can read the picked indexes back.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.pojo.trouble.TmsComments
import coop.nisc.android.core.pojo.trouble.TmsCommunicationServiceType
import coop.nisc.android.core.pojo.trouble.TmsServiceDetails
import coop.nisc.android.core.pojo.trouble.TmsSubscriberReportCd
import coop.nisc.android.core.pojo.trouble.TmsTroubleTicketRequest

/** The telecom (TMS) form: the account's communication services and the issues the co-op takes for each. */
class TmsTroubleTicketCreateFragment : TroubleTicketCreateFragment() {

    /**
     * Parallel to issues: index i of both lists belongs to the same choice.
     */
    private var services: List<TmsCommunicationServiceType> = emptyList()
    private var issues: List<List<TmsSubscriberReportCd>> = emptyList()

    override fun loadChoices(): List<Choice> {
        // Report codes keyed by provider id, parsed from stored JSON; a null parse gives an empty
        // map and thus no choices.
        val byProvider: Map<String, List<TmsSubscriberReportCd>> = Gson().fromJson(
            troubleTicketProvider.getTmsSubscriberReportCdsJson(),
            object : TypeToken<Map<String, List<TmsSubscriberReportCd>>>() {}.type,
        ) ?: emptyMap()
        val location = serviceLocation.getServiceLocationId().serviceLocation
        // Keeps a service only if it has a communication service whose provider has at least one
        // issue, and that service is either not tied to a location or tied to this one.
        services = configurationManager.getTmsCommunicationServiceTypes(arrayListOf(account)).filter {
            val service = it.communicationService
            service != null && byProvider[service.providerId].orEmpty().isNotEmpty() &&
                (service.serviceLocationId.isNullOrEmpty() || service.serviceLocationId == location)
        }
        // The filter above guarantees communicationService is non-null here.
        issues = services.map { byProvider[it.communicationService!!.providerId].orEmpty() }
        return services.mapIndexed { i, service -> Choice(service.toString(), issues[i].map { it.description }) }
    }

    override fun nextStep(choice: Int, issue: Int, comments: String): Fragment {
        // choice and issue are indexes into the lists built by loadChoices.
        val reported = issues[choice][issue]
        val now = System.currentTimeMillis()
        // now fills both timestamp arguments and the comment's time; an empty comment string sends
        // no comment entry, though a blank one still does.
        val request = TmsTroubleTicketRequest(
            account.summary.id.acctNbr.toString(),
            arrayListOf(TmsServiceDetails(services[choice].communicationService!!.id, reported.id, reported.workflowTemplateId)),
            account.detail.custName ?: "",
            now,
            now,
            null,
            null,
            false,
            if (comments.isEmpty()) arrayListOf() else arrayListOf(TmsComments(now, "CUSTOMER", account.detail.custName ?: "", comments)),
            "OPEN",
        )
        return TroubleTicketContactPreferencesFragment.newInstance(request)
    }

    companion object {
        @JvmStatic
        fun newInstance(arguments: Bundle): TmsTroubleTicketCreateFragment =
            TmsTroubleTicketCreateFragment().apply { this.arguments = arguments }
    }
}
