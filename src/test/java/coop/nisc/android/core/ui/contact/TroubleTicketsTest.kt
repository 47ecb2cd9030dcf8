/*
 * Tests reporting a communication issue for a telecom member and tracking it afterwards, against
 * the stub server under Robolectric. The @Before hook adds SIS to the co-op's available systems
 * and turns tmsAvailable off before any test starts a session, so every screen sees that setup.
 * ticketForm walks from Contact Us through the location choice to the ticket form. At each step,
 * open takes the started Intent, asserts its target class and builds that activity. trackIssues
 * builds the Track Issues screen from the Intent the navigation drawer helper picks for the
 * co-op's contact-us options. Tests then read the stub server's state to check what the app
 * posted.
 */
package coop.nisc.android.core.ui.contact

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import coop.nisc.android.core.R
import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.preference.ContactUsPreferences
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.ui.activity.ContactUsActivity
import coop.nisc.android.core.ui.activity.SelectServiceLocationForTroubleReportActivity
import coop.nisc.android.core.ui.activity.TrackIssuesActivity
import coop.nisc.android.core.ui.activity.TroubleTicketCreateActivity
import coop.nisc.android.core.ui.billing.SignedInScreenTest
import coop.nisc.android.core.ui.dialog.BaseDialogFragment
import coop.nisc.android.core.ui.fragment.TroubleTicketContactPreferencesFragment
import coop.nisc.android.core.ui.widget.FloatingEditText
import coop.nisc.android.core.util.UtilNavigationDrawer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** Communication issues (trouble tickets) of a member with telecom service, and the issue tracking screens. */
@RunWith(RobolectricTestRunner::class)
class TroubleTicketsTest : SignedInScreenTest() {

    /** The seed's co-op also runs a telecom system of record (the member has its internet account 100404), its tickets not in TMS. */
    @Before
    fun telecomMember() {
        // The co-op configuration is changed in place in the stub server's state, so later
        // requests for it return the edited values.
        val coop = StubServer.state().data.getAsJsonObject("coopConfigurations").getAsJsonObject("cedarcreek")
        coop.getAsJsonArray("availableSystems").add("SIS")
        coop.getAsJsonObject("settings").addProperty("tmsAvailable", false)
    }

    @Test
    fun aReportedCommunicationIssueIsTrackedAsPending() {
        val form = ticketForm()
        // Index 1 picks a problem; when the spinner is left at its default, as in
        // aProblemMustBeChosen, continuing is refused.
        form.findViewById<Spinner>(R.id.issue).setSelection(1)
        form.findViewById<FloatingEditText>(R.id.comments).setText("Router shows a red light")
        form.findViewById<View>(R.id.continue_btn).performClick()
        // Continue moves on to the contact step, and submit_btn only exists once that step is
        // shown.
        waitFor { form.findViewById<View>(R.id.submit_btn) != null }
        form.findViewById<FloatingEditText>(R.id.contact_number).setText("4025550142")
        form.findViewById<View>(R.id.submit_btn).performClick()
        // Success is detected by the report-success fragment tag, and by then the ticket has
        // reached the stub server.
        waitFor { form.supportFragmentManager.findFragmentByTag(TroubleTicketContactPreferencesFragment.REPORT_SUCCESS) != null }

        // The last element of troubleTickets is the ticket just posted, so the checks below cover
        // what the form sent: telecom account and agreement, problem code, reporter name and open
        // status.
        val ticket = StubServer.state().data.getAsJsonArray("troubleTickets").last().asJsonObject
        assertEquals(100404L, ticket.get("accountNbr").asLong)
        assertEquals("700404", ticket.get("agreement").asString)
        assertEquals("NOSVC", ticket.get("subReportCd").asString)
        assertEquals("Jordan Rivers", ticket.get("reportByName").asString)
        assertEquals("Open", ticket.get("tmStatCdDesc").asString)

        // Track Issue Status, as the drawer opens it: the new ticket on the pending tab
        val track = trackIssues(form)
        // Exactly one row is expected on the pending tab: the ticket just created.
        waitFor { recycler(track, R.id.recycler_view)?.childCount == 1 }
        val pending = texts(recycler(track, R.id.recycler_view)!!)
        // The row must show the problem description, the ticket number the server assigned, and
        // the account number.
        assertTrue(pending.containsAll(listOf("No internet service", ticket.get("ticketNbr").asString, "100404")))
    }

    @Test
    fun aProblemMustBeChosen() {
        val form = ticketForm()
        form.findViewById<View>(R.id.continue_btn).performClick()
        // Without a chosen problem, the label carries an error and the form stays on its first
        // step, so no submit button exists yet.
        assertNotNull(form.findViewById<TextView>(R.id.problem_lbl).error)
        assertNull(form.findViewById<View>(R.id.submit_btn))
    }

    @Test
    fun theLocationListShownAgainAfterARotationIsNotCoveredByLoading() {
        startSession()
        val contactUs = contactUs()
        contactUs.findViewById<View>(R.id.communications).performClick()
        // The controller is kept, not just the activity, so that recreate can be called on it to
        // mimic a rotation.
        val select = Robolectric.buildActivity(SelectServiceLocationForTroubleReportActivity::class.java,
            shadowOf(contactUs).nextStartedActivity).setup()
        waitFor { select.get().findViewById<ListView>(R.id.account_list)?.adapter?.count == 1 }

        // recreate destroys and rebuilds the activity, and idling the main looper then runs any
        // work the rebuild posted before the check.
        select.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // The rebuilt screen must have no generic progress dialog covering the list it showed
        // before.
        assertNull(select.get().supportFragmentManager.findFragmentByTag(BaseDialogFragment.GENERIC_PROGRESS_TAG))
    }

    @Test
    fun serviceRequestsAreTrackedBesideTheIssues() {
        startSession()
        val contactUs = contactUs()
        val track = trackIssues(contactUs)
        val requests = track.findViewById<ViewGroup>(R.id.service_requests_container)
        // The nested recycler may not exist yet, so a missing one counts as zero rows while
        // waiting.
        waitFor { (requests.findViewById<RecyclerView>(R.id.recycler_view)?.childCount ?: 0) > 0 }
        // the pending tab first, the newest open request on top
        assertTrue(texts(requests.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(0)).contains("Security light repair"))
    }

    /**
     * Builds Contact Us after a fresh account load and waits until the communications section is
     * visible, which callers need before clicking into it.
     */
    private fun contactUs(): ContactUsActivity {
        // as the home screen does after login: the member's accounts loaded afresh
        inject(AccountRetrievalModel::class.java).getAccounts(true, false, false, null, null)
        val screen = Robolectric.buildActivity(ContactUsActivity::class.java).setup().get()
        waitFor { screen.findViewById<View>(R.id.communications_container)?.visibility == View.VISIBLE }
        return screen
    }

    /** Contact Us -> communication issue -> the internet account's location -> the ticket form with its problems loaded. */
    private fun ticketForm(): TroubleTicketCreateActivity {
        startSession()
        val contactUs = contactUs()
        contactUs.findViewById<View>(R.id.communications).performClick()
        // The tap on communications starts the location choice; open consumes that Intent and
        // checks its class.
        val select = open(SelectServiceLocationForTroubleReportActivity::class.java, contactUs)
        // A single location is expected in the list: the internet account's.
        waitFor { select.findViewById<ListView>(R.id.account_list)?.adapter?.count == 1 }
        val list = select.findViewById<ListView>(R.id.account_list)
        // Tapping row 0 starts the ticket form for that location.
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        val form = open(TroubleTicketCreateActivity::class.java, select)
        // Three problem entries are expected once they load, and tests use index 1 as a real
        // problem.
        waitFor { form.findViewById<Spinner>(R.id.issue)?.adapter?.count == 3 }
        return form
    }

    private fun trackIssues(from: Activity): TrackIssuesActivity {
        // The Intent is chosen from the co-op's contact-us options the same way the drawer chooses
        // it, and it must resolve to TrackIssuesActivity.
        val options = ContactUsPreferences.getCoopContactUsOptions(from, inject(PreferenceManager::class.java))
        val intent = UtilNavigationDrawer.getIntentToLaunchForTrackIssue(options, from)
        assertEquals(TrackIssuesActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(TrackIssuesActivity::class.java, intent).setup().get()
    }

    private fun <T : AppCompatActivity> open(type: Class<T>, from: Activity): T {
        // nextStartedActivity removes the Intent from the shadow's queue, so each started activity
        // can be opened only once.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * Both issue lists use the id recycler_view, so the lookup is scoped to the communication
     * issues container to keep it off the service requests one.
     */
    private fun recycler(screen: Activity, id: Int): RecyclerView? =
        screen.findViewById<ViewGroup>(R.id.communication_issues_container).findViewById(id)
}
