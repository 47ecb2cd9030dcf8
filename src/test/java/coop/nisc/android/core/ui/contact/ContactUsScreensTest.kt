/*
 * Drives a signed-in member's contact screens under Robolectric against the stub server: the
 * co-op's contact details, outage reports and their dispatch comments, e-mailed general inquiries,
 * service request lists, co-op document downloads, the vote ballot link and the My Services page.
 * Every test starts a session from SignedInScreenTest before any activity is built, either
 * directly or through reportIssue or serviceRequests. Screens are created with
 * buildActivity(...).setup(), and asynchronous loads are awaited with waitFor before any
 * assertion. Navigation is checked by taking the next started Intent from the activity's shadow
 * and, where the test goes on, building the target activity from that Intent. Some tests edit the
 * stub server's JSON state before the session starts, so the app reads the changed data.
 */
package coop.nisc.android.core.ui.contact

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coop.nisc.android.core.R
import coop.nisc.android.core.accounts.AccountRetrievalModel
import androidx.lifecycle.ViewModelProvider
import coop.nisc.android.core.viewmodel.DocVaultViewModel
import coop.nisc.android.core.server.handleWork
import coop.nisc.android.core.server.service.DocumentDownloadService
import coop.nisc.android.core.ui.activity.ContactUsActivity
import coop.nisc.android.core.ui.activity.ContactUsHomeActivity
import coop.nisc.android.core.ui.activity.DispatchCommentActivity
import coop.nisc.android.core.ui.activity.DocumentVaultActivity
import coop.nisc.android.core.ui.activity.MyServicesWebViewActivity
import coop.nisc.android.core.ui.activity.HomeActivity
import coop.nisc.android.core.ui.activity.ServiceRequestActivity
import coop.nisc.android.core.ui.activity.VoteSelectMemberActivity
import coop.nisc.android.core.ui.billing.SignedInScreenTest
import coop.nisc.android.core.ui.dialog.DocumentDownloadDialogFragment
import coop.nisc.android.core.ui.widget.FloatingSpinner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** Contact us, outages, service requests, documents, vote and My Services. */
@RunWith(RobolectricTestRunner::class)
class ContactUsScreensTest : SignedInScreenTest() {

    @Test
    fun contactUsHomeShowsTheCoop() {
        startSession()
        // No waitFor here: the assertions expect the co-op's name, phone and e-mail to be on
        // screen as soon as setup returns.
        val screen = Robolectric.buildActivity(ContactUsHomeActivity::class.java).setup().get()
        assertEquals("Cedar Creek Electric Cooperative", screen.findViewById<TextView>(R.id.coop_name).text.toString())
        assertEquals("555-0100", screen.findViewById<TextView>(R.id.phone_number).text.toString())
        assertEquals("help@cedarcreek.example", screen.findViewById<TextView>(R.id.email).text.toString())
    }

    @Test
    fun homesDrawerOffersToReportAnOutage() {
        startSession()
        // The outage entry tapped in the home drawer is what reaches ContactUsActivity here,
        // rather than building the activity directly as reportIssue does.
        val screen = open(ContactUsActivity::class.java, tapInHomesDrawer("Report an Outage"))
        // Passing this waitFor is the whole assertion: the outage option must become visible on
        // the screen the drawer opened.
        waitFor { screen.findViewById<View>(R.id.power_outage)?.visibility == View.VISIBLE }
    }

    @Test
    fun aGeneralInquiryIsSentByEmail() {
        val screen = reportIssue()
        screen.findViewById<View>(R.id.general_inquiry).performClick()
        // The inquiry list fills asynchronously, and exactly two topics are expected; the first
        // one is checked by its label below.
        waitFor { screen.findViewById<ListView>(android.R.id.list)?.adapter?.count == 2 }
        val list = screen.findViewById<ListView>(android.R.id.list)
        assertEquals("Billing question", list.adapter.getItem(0).toString())
        // The first row is clicked with position 0 and id 0, which is the same row whose label was
        // asserted above.
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        // The tap starts a chooser, and the real ACTION_SEND Intent rides inside it as
        // EXTRA_INTENT, so it is unwrapped before its action and first recipient are checked.
        val chooser = shadowOf(screen).nextStartedActivity
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("billing@cedarcreek.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)!![0])
    }

    @Test
    fun outagesAreListedWithTheirComments() {
        val screen = reportIssue()
        screen.findViewById<View>(R.id.power_outage).performClick()
        // Exactly one outage row is expected, and its text must include the outage identifier
        // asserted next.
        waitFor { screen.findViewById<RecyclerView>(R.id.list)?.childCount == 1 }
        val list = screen.findViewById<RecyclerView>(R.id.list)
        assertTrue(texts(list).contains("OMS-4411"))
        // Tapping the row starts DispatchCommentActivity, which is built from that same Intent so
        // it gets whatever extras the row attached.
        list.getChildAt(0).performClick()
        val next = shadowOf(screen).nextStartedActivity
        val comments = Robolectric.buildActivity(DispatchCommentActivity::class.java, next).setup().get()
        val commentList = comments.findViewById<RecyclerView>(R.id.list)
        // Comments load after setup, so the list is polled until its single row appears.
        waitFor { commentList.childCount == 1 }
        assertTrue(texts(commentList).contains("Crew found a tree on the line and is making repairs."))
    }

    @Test
    fun serviceRequestsAreListed() {
        // open requests first, newest on top
        assertTrue(texts(serviceRequests().getChildAt(0)).contains("Security light repair"))
    }

    @Test
    fun completedRequestsWithoutACloseDateAreListedToo() {
        // Removing soCloseDt from every seeded request before the session starts checks that
        // requests lacking a close date are still listed.
        StubServer.state().data.getAsJsonArray("serviceRequests").forEach { it.asJsonObject.remove("soCloseDt") }
        assertTrue(texts(serviceRequests().getChildAt(0)).contains("Security light repair"))
    }

    /**
     * Shared setup for both service-request tests: it starts the session, loads the accounts,
     * opens the screen and waits for at least one row, then returns the list for the caller's
     * top-row check.
     */
    private fun serviceRequests(): RecyclerView {
        startSession()
        // the home screen has loaded the accounts this screen reads
        inject(AccountRetrievalModel::class.java).getAccounts(false, false, false, null, null)
        val screen = Robolectric.buildActivity(ServiceRequestActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.service_request_container)
        // The wait is for any row rather than an exact count, because callers only look at the
        // first child.
        waitFor { list.childCount > 0 }
        return list
    }

    @Test
    fun companyDocumentsAreListedAndDownloaded() {
        startSession()
        // The title extra is passed under its raw key, and the screen must use it as its title, as
        // the next assertion checks.
        val intent = Intent().putExtra("coop.nisc.android.core.Title", "Co-op documents")
        val screen = Robolectric.buildActivity(DocumentVaultActivity::class.java, intent).setup().get()
        assertEquals("Co-op documents", screen.title.toString())
        val list = screen.findViewById<RecyclerView>(R.id.list)
        // Two company documents are expected once the vault's list has loaded.
        waitFor { list.childCount == 2 }
        assertTrue(texts(list).containsAll(listOf("Annual Report.pdf", "Rate Schedule RES.pdf")))

        // ViewModelProvider(vault) returns the fragment's existing instance, so the documents come
        // from the same load the list shows.
        val vault = screen.supportFragmentManager.findFragmentById(R.id.root_container)!!
        // Document D100 is taken from the loaded result rather than built by hand, so the download
        // service gets the same object the list row stands for.
        val document = ViewModelProvider(vault).get(DocVaultViewModel::class.java).liveCompanyDocuments.value!!.result!!.first { it.id == "D100" }
        // The download service is created directly, and its work runs through handleWork with the
        // document under the vaultDocument extra.
        val service = Robolectric.buildService(DocumentDownloadService::class.java).create().get()
        handleWork(service, Intent().putExtra("vaultDocument", document))
        // After the download the document must count as on the device, which is the state the row
        // tap below relies on.
        assertTrue(DocumentDownloadService.isDocumentDownloaded(screen, document))

        // once on the device, a tap offers view / download again / delete
        (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains("Annual Report.pdf") }.performClick()
        // The dialog is looked for only among child fragments of the activity's fragments, so it
        // is expected to be shown from inside a fragment.
        waitFor { screen.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.any { it is DocumentDownloadDialogFragment } }
    }

    @Test
    fun voteOpensTheBallotWithAToken() {
        // The vote button is enabled in the co-op settings before startSession, so the session
        // loads the changed configuration.
        StubServer.state().data.getAsJsonObject("coopConfigurations").getAsJsonObject("cedarcreek")
            .getAsJsonObject("settings").addProperty("voteNowButtonEnabled", true)
        startSession()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.home_vote_button).performClick()
        // peekNextStartedActivity leaves the Intent queued, so open can still consume it on the
        // next line.
        waitFor { shadowOf(home).peekNextStartedActivity() != null }
        val screen = open(VoteSelectMemberActivity::class.java, home)
        // The first entry of the member spinner is checked as its member number and name text.
        assertEquals("5001 Jordan Rivers", screen.findViewById<FloatingSpinner>(R.id.member_select_spinner).spinner.adapter.getItem(0).toString())
        screen.findViewById<View>(R.id.continue_button).performClick()
        // next is set inside the waitFor lambda because nextStartedActivity removes the Intent
        // from the queue, so the first non-null one must be kept.
        var next: Intent? = null
        waitFor { next = shadowOf(screen).nextStartedActivity; next != null }
        assertEquals(Intent.ACTION_VIEW, next!!.action)
        // The ballot URL must carry a token parameter and end with the co-op's domain parameter;
        // the token's value itself is not checked.
        assertTrue(next!!.data.toString().contains("token=") && next!!.data.toString().endsWith("&domain=cedarcreek"))
    }

    @Test
    fun myServicesOpensTheCurrentServicesPage() {
        startSession()
        val screen = Robolectric.buildActivity(MyServicesWebViewActivity::class.java).setup().get()
        val web = screen.findViewById<WebView>(R.id.browser)
        // Only the path suffix is compared, so the check holds whatever base URL the stub server
        // uses.
        assertTrue(shadowOf(web).lastLoadedUrl.endsWith("/myServices/currentServices"))
    }

    /**
     * Opens Contact Us in a fresh session and waits until the general inquiry option exists, since
     * the inquiry and outage tests click options on this screen.
     */
    private fun reportIssue(): ContactUsActivity {
        startSession()
        val screen = Robolectric.buildActivity(ContactUsActivity::class.java).setup().get()
        waitFor { screen.findViewById<View>(R.id.general_inquiry) != null }
        return screen
    }
}
