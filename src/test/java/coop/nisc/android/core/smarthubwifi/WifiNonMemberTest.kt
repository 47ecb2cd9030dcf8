/*
 * Drives the non-member Wi-Fi sign-in through real activities against the stub server. openLogin
 * starts at the unsupported co-op screen, searches brands by name, picks the first result and
 * opens the router login screen. The tests then sign in with a good or a wrong password and check
 * which screen starts, which dialog shows and whether the stored Wi-Fi token changed. One test
 * also walks from the managed router's menu into its settings and the pages the settings open.
 * Every step is asserted by class through open, so a wrong launch fails at the step where it
 * happens.
 */
package coop.nisc.android.core.smarthubwifi

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ExpandableListView
import coop.nisc.android.core.R
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.smarthubwifi.ui.activity.NonMemberAcknowledgementsActivity
import coop.nisc.android.core.smarthubwifi.ui.activity.NonMemberSettingsActivity
import coop.nisc.android.core.smarthubwifi.ui.activity.NonMemberWebViewActivity
import coop.nisc.android.core.smarthubwifi.ui.activity.WIFILoginActivity
import coop.nisc.android.core.smarthubwifi.ui.activity.WIFIManageDevicesHomeActivity
import coop.nisc.android.core.smarthubwifi.ui.activity.WIFINonMemberBrandSearchActivity
import coop.nisc.android.core.ui.account.AccountScreenTest
import coop.nisc.android.core.ui.activity.SimpleWebViewActivity
import coop.nisc.android.core.ui.activity.UnsupportedCoopActivity
import coop.nisc.android.core.ui.fragment.MessageDialogFragment
import coop.nisc.android.core.ui.widget.ListButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** From the co-op search's "utility not found", the non-member sign-in: brand search, router login, the managed router opened, its settings. */
@RunWith(RobolectricTestRunner::class)
class WifiNonMemberTest : AccountScreenTest() {

    private fun openLogin(): WIFILoginActivity {
        // The unsupported co-op screen is built directly, with no intent, as the starting point of
        // the non-member path.
        val unsupported = Robolectric.buildActivity(UnsupportedCoopActivity::class.java).setup().get()
        unsupported.findViewById<View>(R.id.unsupported_coop_wifi).performClick()
        // open checks that the Wi-Fi button launched the brand search and builds that screen from
        // the captured intent.
        val search = open(WIFINonMemberBrandSearchActivity::class.java, unsupported)
        search.findViewById<EditText>(R.id.brand_search_name).setText("hilltop")
        search.findViewById<android.view.View>(R.id.brand_search_button).performClick()
        // The search answers asynchronously. Waiting for the seeded brand name to appear means the
        // results are on screen before any row is clicked.
        waitFor { texts(search).contains("Hilltop Fiber Internet") }
        // Clicks the first ListButton in depth-first view order, which is taken to be the search
        // result that was waited for.
        views(search.window.decorView).filterIsInstance<ListButton>().first().performClick()
        return open(WIFILoginActivity::class.java, search)
    }

    /**
     * Only the password varies between tests; the guest email stays fixed.
     */
    private fun signIn(login: WIFILoginActivity, password: String) {
        login.findViewById<EditText>(R.id.login_email).setText("guest@example.com")
        login.findViewById<EditText>(R.id.login_password).setText(password)
        login.findViewById<android.view.View>(R.id.login_button).performClick()
    }

    @Test
    fun brandSearchThenSignInOpensTheManagedRouter() {
        val login = openLogin()
        assertTrue(texts(login).contains("Hilltop Fiber Internet"))
        signIn(login, "Wifi1234")
        var started: Intent? = null
        // nextStartedActivity removes the intent from the queue, so it is kept in started the
        // first time it is non-null instead of being read a second time.
        waitFor { shadowOf(login).nextStartedActivity?.also { started = it } != null }
        assertEquals(WIFIManageDevicesHomeActivity::class.java.name, started!!.component!!.className)
        // The router to manage is passed through the cpeId extra, and it must be the seeded
        // guest's router id.
        assertEquals("CPE-9001-A", started!!.getStringExtra("cpeId"))
    }

    @Test
    fun aWrongPasswordIsRefused() {
        val login = openLogin()
        // A lambda, so every call re-reads the preference; a missing token reads as the empty
        // default.
        val token = { inject(PreferenceManager::class.java).providerPreferences.getString("wifiToken", "") }
        val before = token()
        signIn(login, "wrong")
        // Collects the message argument of every MessageDialogFragment the login screen currently
        // shows.
        val messages = { dialogs(login).filterIsInstance<MessageDialogFragment>().map { it.requireArguments().getString("message") } }
        waitFor { messages().isNotEmpty() }
        // Exactly one dialog is expected, and it must carry the invalid-credentials text.
        assertEquals(listOf(login.getString(R.string.login_dialog_msg_invalid_credentials)), messages())
        assertNull(shadowOf(login).nextStartedActivity)
        // The token is compared with its value before the attempt rather than with empty, so the
        // check holds whatever the starting state was.
        assertEquals(before, token())
    }

    /** The non-member menu's settings lead to the provider's support page, the privacy policy and the acknowledgements. */
    @Test
    fun theMenusSettingsOpenTheProvidersSupportPageThePrivacyPolicyAndTheAcknowledgements() {
        val login = openLogin()
        signIn(login, "Wifi1234")
        // peek leaves the intent in the queue so that open below can take it and check its class.
        waitFor { shadowOf(login).peekNextStartedActivity() != null }
        val home = open(WIFIManageDevicesHomeActivity::class.java, login)
        val menu = home.findViewById<ExpandableListView>(R.id.navigationMenu)
        // Clicks group position 1 of the drawer menu and passes the adapter's own id for that
        // group. The next line asserts that this group is the settings entry.
        menu.performItemClick(null, 1, menu.expandableListAdapter.getGroupId(1))
        val settings = open(NonMemberSettingsActivity::class.java, home)
        settings.findViewById<View>(R.id.contact_us).performClick()
        // Intents come out of the queue in click order, so each open here matches the click just
        // made on the settings screen.
        val support = open(NonMemberWebViewActivity::class.java, settings)
        assertEquals("https://hilltopfiber.example/support", shadowOf(support.findViewById<WebView>(R.id.simple_web_view)).lastLoadedUrl)
        settings.findViewById<View>(R.id.privacy_policy).performClick()
        val policy = open(SimpleWebViewActivity::class.java, settings)
        // The privacy policy screen must stay up after setup instead of closing itself at once.
        assertFalse(policy.isFinishing)
        assertEquals("http://www.vendor.example/app/privacy-policy.htm", shadowOf(policy.findViewById<WebView>(R.id.simple_web_view)).lastLoadedUrl)
        settings.findViewById<View>(R.id.acknowledgements).performClick()
        val thanks = open(NonMemberAcknowledgementsActivity::class.java, settings)
        assertTrue(texts(thanks).contains(thanks.getString(R.string.acknowledgements_text)))
    }
}
