/*
 * Loads trouble tickets on IO coroutines in two forms: the co-op's own tickets together with their
 * subscriber report codes, and TMS tickets split into pending and past. Each load sets loading on
 * the calling thread, then posts success, or posts an error when a DataProviderException occurs.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.trouble.PendingAndPastTroubleTickets
import coop.nisc.android.core.pojo.trouble.SubscriberReportCd
import coop.nisc.android.core.pojo.trouble.TmsPendingAndPastTroubleTickets
import coop.nisc.android.core.server.provider.TroubleTicketProvider
import coop.nisc.android.core.server.response.DataProviderException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The communication-issue tickets of the given accounts, open and closed. */
class TroubleStatusViewModel : ViewModel() {

    private val troubleTicketProvider = SmartHubToothpick.injector.getInstance(TroubleTicketProvider::class.java)

    val liveTmsTickets = MutableLiveData<LoadableResource<TmsPendingAndPastTroubleTickets>>()
    val liveTickets = MutableLiveData<LoadableResource<PendingAndPastTroubleTickets>>()

    /** Report codes by service type, loaded with the co-op's own tickets to name their problems. */
    var subscriberReportCds: Map<String?, List<SubscriberReportCd>> = emptyMap()
        private set

    fun getAllTickets(accounts: ArrayList<Account>) {
        liveTickets.value = LoadableResource.loading()
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // The report codes are fetched first, so when that fails no ticket request is
                // made. The field is written before success is posted, so screens should read it
                // once liveTickets reports success.
                subscriberReportCds = troubleTicketProvider.getSubscriberReportCds()
                liveTickets.postValue(LoadableResource.success(troubleTicketProvider.getAllTickets(accounts)))
            } catch (e: DataProviderException) {
                liveTickets.postValue(LoadableResource.error(e))
            }
        }
    }

    fun getTmsTickets(accounts: ArrayList<Account>) {
        liveTmsTickets.value = LoadableResource.loading()
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Pending (true) and past (false) are fetched one after the other. A failure in
                // either call posts one error and neither list.
                val pending = troubleTicketProvider.getTmsTickets(accounts, true)
                val past = troubleTicketProvider.getTmsTickets(accounts, false)
                liveTmsTickets.postValue(LoadableResource.success(TmsPendingAndPastTroubleTickets(pending, past)))
            } catch (e: DataProviderException) {
                liveTmsTickets.postValue(LoadableResource.error(e))
            }
        }
    }
}
