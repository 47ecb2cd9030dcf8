package coop.nisc.android.core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import coop.nisc.android.core.pojo.trouble.TmsTroubleTicket

/** The pending and past communication issues shown by the tabs of one activity. */
class TrackCommunicationIssuesViewModel : ViewModel() {

    val pendingTmsIssues = MutableLiveData<ArrayList<TmsTroubleTicket>>()
    val pastTmsIssues = MutableLiveData<ArrayList<TmsTroubleTicket>>()

    fun setPendingTmsIssues(issues: ArrayList<TmsTroubleTicket>) {
        pendingTmsIssues.value = issues
    }

    fun setPastTmsIssues(issues: ArrayList<TmsTroubleTicket>) {
        pastTmsIssues.value = issues
    }
}
