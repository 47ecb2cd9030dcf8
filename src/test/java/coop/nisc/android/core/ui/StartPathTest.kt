/*
 * Walks a new user's first-run path against the stub server from StubServerTest, from co-op search
 * to sign-in and home. Each test builds one activity, acts on its views, then passes that screen
 * to open or next to get the screen it started, so the screens are chained by hand. The private
 * helpers nest: signInScreen goes through searchByName, which goes through coopSearch, so every
 * sign-in test first repeats the whole co-op search. Asynchronous work is awaited with waitFor
 * polling a condition, and the main looper is idled after clicks that post work.
 */
package coop.nisc.android.core.ui

import android.Manifest
import android.app.Activity
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import coop.nisc.android.core.R
import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.application.NiscMobileApplication
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.server.StubServerTest
import coop.nisc.android.core.server.provider.AccountProvider
import coop.nisc.android.core.ui.activity.AutomaticCoopSearchActivity
import coop.nisc.android.core.ui.activity.ConfirmServiceProviderActivity
import coop.nisc.android.core.ui.activity.HomeActivity
import coop.nisc.android.core.ui.activity.LoginActivity
import coop.nisc.android.core.ui.activity.ManualCoopSearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The start path as a member walks it: co-op search, confirmation, sign-in, home. */
@RunWith(RobolectricTestRunner::class)
class StartPathTest : StubServerTest() {

    /**
     * A getter rather than a stored value, so every access returns the application Robolectric set
     * up for the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** The injected objects outlive a test, so each test starts with no co-op chosen. */
    @Before
    fun noCoopChosen() {
        // Null means no co-op. coopSearch depends on this, because it asserts that the launcher
        // finishes at once and hands over to the search.
        inject(ServiceProviderContext::class.java).setCurrent(null)
    }

    @Test
    fun choosingACoopNearbyLeadsToSignIn() {
        // Permission, the location switch and the GPS provider are all turned on before the search
        // button is clicked, so the search takes the location route rather than offering the
        // search by name, as searchByName arranges.
        val search = coopSearch()
        val locations = app.getSystemService(LocationManager::class.java)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(locations).setLocationEnabled(true)
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)

        search.findViewById<View>(R.id.location_search_button).performClick()
        // The fix is simulated only after the click, so the search is already waiting for a
        // location when it arrives. The results must then include COOP, which click waits for.
        shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 41.14; longitude = -96.24 })
        click(search, COOP)
        // Confirming does two things: it starts the login screen and it marks a co-op as chosen.
        // The two assertions below check each of them.
        val confirm = open(ConfirmServiceProviderActivity::class.java, search)
        confirm.findViewById<View>(R.id.confirm_provider_button).performClick()

        assertEquals(LoginActivity::class.java.name, next(confirm).component!!.className)
        assertTrue(NiscMobileApplication.coopSelected())
    }

    @Test
    fun aNameNoCoopHasFindsNone() {
        // No search button is pressed: the wait expects the no-providers message to appear from
        // the typed name alone.
        val manual = searchByName()
        manual.findViewById<EditText>(R.id.manual_search_utility_name).setText("Nowhere Valley")

        waitFor { texts(manual).contains(app.getString(R.string.welcome_btn_no_service_providers)) }
    }

    @Test
    fun signingInOpensHome() {
        val login = signInScreen()
        enter(login, MEMBER, PASSWORD)

        // Sign-in answers asynchronously, so the test polls for a started activity before it reads
        // the intent. The login screen is also expected to finish itself once it starts home.
        waitFor { shadowOf(login).peekNextStartedActivity() != null }
        assertEquals(HomeActivity::class.java.name, next(login).component!!.className)
        assertTrue(login.isFinishing)
    }

    @Test
    fun homeOpensWithTheDrawer() {
        val login = signInScreen()
        enter(login, MEMBER, PASSWORD)
        waitFor { shadowOf(login).peekNextStartedActivity() != null }
        val home = open(HomeActivity::class.java, login)

        // The drawer is polled for because it may not exist yet right after setup.
        waitFor { home.navigationDrawer != null }
    }

    @Test
    fun aSessionTheServerNoLongerAcceptsSignsOut() {
        val login = signInScreen()
        enter(login, MEMBER, PASSWORD)
        waitFor { shadowOf(login).peekNextStartedActivity() != null }
        // the server ends the session the app holds, as a refresh of its token elsewhere does
        inject(AccountProvider::class.java).oAuthRefreshToken(inject(PreferenceManager::class.java).providerPreferences.getString("oauthToken", null))
        // Home is built only after the stored token was refreshed elsewhere. Its first call
        // therefore carries a session the server refuses, and home answers by showing
        // invalidAuthDialog.
        val home = open(HomeActivity::class.java, login)

        // Dismissing the dialog is what makes home finish and start the login screen. The test
        // waits for it to finish before it reads the next intent.
        waitFor { home.supportFragmentManager.findFragmentByTag("invalidAuthDialog") != null }
        (home.supportFragmentManager.findFragmentByTag("invalidAuthDialog") as DialogFragment).dismiss()
        waitFor { home.isFinishing }
        assertEquals(LoginActivity::class.java.name, next(home).component!!.className)
    }

    @Test
    fun aWrongPasswordIsRefused() {
        val login = signInScreen()
        enter(login, MEMBER, "not the password")

        // A refusal shows some dialog other than the progress dialog shown while the request runs.
        // Waiting for such a dialog and then finding nothing started shows that the app stayed on
        // login.
        waitFor { login.supportFragmentManager.fragments.any { it is androidx.fragment.app.DialogFragment && it.tag != "genericProgressDialog" } }
        assertEquals(null, shadowOf(login).peekNextStartedActivity())
    }

    // The launcher with no co-op chosen hands over to the co-op search.
    private fun coopSearch(): AutomaticCoopSearchActivity {
        // setup() takes LoginActivity through create, start and resume. With no co-op chosen, it
        // finishes itself and starts the automatic search, which open then returns.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertTrue(login.isFinishing)
        return open(AutomaticCoopSearchActivity::class.java, login)
    }

    // Without a location the search offers the search by name.
    private fun searchByName(): ManualCoopSearchActivity {
        val search = coopSearch()
        val locations = app.getSystemService(LocationManager::class.java)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(locations).setLocationEnabled(true)
        // Turning off both the GPS and the network providers leaves the location search with no
        // fix, so it offers the search by name instead.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        search.findViewById<View>(R.id.location_search_button).performClick()
        click(search, app.getString(R.string.welcome_btn_search_by_name_instead))
        return open(ManualCoopSearchActivity::class.java, search)
    }

    // The co-op chosen by name and confirmed, the login screen as the confirmation starts it.
    private fun signInScreen(): LoginActivity {
        val manual = searchByName()
        // "Cedar" is part of COOP, so the name search lists that co-op and click can find its row
        // by the full name.
        manual.findViewById<EditText>(R.id.manual_search_utility_name).setText("Cedar")
        click(manual, COOP)
        val confirm = open(ConfirmServiceProviderActivity::class.java, manual)
        confirm.findViewById<View>(R.id.confirm_provider_button).performClick()
        // The confirmation starts the login screen again, now with a co-op chosen, so this time it
        // stays open for sign-in instead of finishing as it does in coopSearch.
        return open(LoginActivity::class.java, confirm)
    }

    private fun enter(login: LoginActivity, email: String, password: String) {
        // Both fields are filled before the click so the button submits this pair. The outcome
        // arrives asynchronously, so callers wait for it.
        login.findViewById<EditText>(R.id.login_email).setText(email)
        login.findViewById<EditText>(R.id.login_password).setText(password)
        login.findViewById<View>(R.id.login_button).performClick()
    }

    /** Waits for the text, then clicks the clickable view holding it. */
    private fun click(activity: Activity, text: String) {
        waitFor { texts(activity).contains(text) }
        // first throws if no TextView carries exactly this text, although waitFor has already seen
        // it among the activity's texts.
        var view: View? = views(activity.window.decorView).filterIsInstance<TextView>().first { it.text.toString() == text }
        // The matching TextView is often a label inside a row whose parent holds the listener, so
        // the loop climbs the parents until one has a click listener. If none has one, view ends
        // as null and the next line throws.
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        view!!.performClick()
        // Idling the main looper runs whatever the click posted, such as starting the next
        // activity, before the caller looks for it.
        shadowOf(Looper.getMainLooper()).idle()
    }

    companion object {
        /**
         * The co-op's full name as it appears in the search results. click matches it exactly, so
         * any change to the name must match the seeded data.
         */
        const val COOP = "Cedar Creek Electric Cooperative"
    }
}
