/*
 * Fills two containers with issue-tracking fragments. Communication issues always show, and the
 * TMS or co-op fragment is picked by the tmsAvailable setting. Service requests show only when the
 * co-op's contact-us options allow them.
 */
package coop.nisc.android.core.ui.activity

import android.os.Bundle
import android.view.View
import coop.nisc.android.core.R
import coop.nisc.android.core.preference.ContactUsPreferences
import coop.nisc.android.core.ui.fragment.TmsTrackCommunicationsIssuesFragment
import coop.nisc.android.core.ui.fragment.TrackCommunicationsIssuesFragment
import coop.nisc.android.core.ui.fragment.TrackServiceRequestFragment

/**
 * Track Issue Status for a member who can report communication issues: those issues (telecom TMS
 * tickets or the co-op's own), and below them the service requests when the co-op offers them.
 */
class TrackIssuesActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_track_issues)
        setTitle(R.string.contact_title_track_issues)
        val options = ContactUsPreferences.getCoopContactUsOptions(this, preferenceManager)
        // Missing options count as not offering service requests, so the container is hidden. This
        // runs on every creation, including recreation.
        if (options?.showServiceRequests != true) findViewById<View>(R.id.service_requests_container).visibility = View.GONE
        // After recreation the fragment manager has already restored both fragments.
        if (savedInstanceState != null) return
        val issues = if (coopSettings.tmsAvailable) TmsTrackCommunicationsIssuesFragment() else TrackCommunicationsIssuesFragment()
        val transaction = supportFragmentManager.beginTransaction().replace(R.id.communication_issues_container, issues, "communicationIssues")
        // Both fragments go in one transaction, so they appear together.
        if (options?.showServiceRequests == true) transaction.replace(R.id.service_requests_container, TrackServiceRequestFragment(), "serviceRequests")
        transaction.commit()
    }
}
