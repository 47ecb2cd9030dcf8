/*
 * Base for the account screen tests. Before each test it chooses the cedarcreek co-op and calls
 * holdTheSeedsCoop. It then offers helpers to follow a started screen, sign in on the login
 * screen, open Settings with a session started, list an activity's dialogs and read a user from
 * the stub server's state. The helpers build activities directly from intents, so a test controls
 * which screens exist and in what order.
 */
package coop.nisc.android.core.ui.account

import android.app.Activity
import android.view.View
import android.widget.EditText
import coop.nisc.android.core.R
import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.domain.session.InitializeAppForNewSessionRule
import coop.nisc.android.core.server.StubServerTest
import coop.nisc.android.core.ui.activity.LoginActivity
import coop.nisc.android.core.ui.activity.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Account screens with the seed's co-op chosen, as the co-op confirmation leaves it. */
abstract class AccountScreenTest : StubServerTest() {

    @Before
    fun chooseCoop() {
        // @Before runs before every test body, so each screen a test builds sees this co-op as the
        // current one.
        inject(ServiceProviderContext::class.java).setCurrent("cedarcreek")
        holdTheSeedsCoop()
    }

    /** The screen [from] starts, once it has started it. */
    protected fun <T : Activity> next(type: Class<T>, from: Activity): T {
        var intent: android.content.Intent? = null
        // nextStartedActivity removes the intent from the shadow's queue, unlike
        // peekNextStartedActivity. The intent is therefore captured inside the lambda so it is
        // still available after the wait.
        waitFor { intent = shadowOf(from).nextStartedActivity; intent != null }
        assertEquals(type.name, intent!!.component!!.className)
        // The screen is built from the captured intent so it receives the extras its caller put
        // in.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The member signed in on the login screen, once it has started the next screen. */
    protected fun signInOnTheLoginScreen(): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.login_email).setText(MEMBER)
        login.findViewById<EditText>(R.id.login_password).setText(PASSWORD)
        login.findViewById<View>(R.id.login_button).performClick()
        // peek leaves the intent queued, so the caller can still take it with next.
        waitFor { shadowOf(login).peekNextStartedActivity() != null }
        return login
    }

    /** Signed in with the session started, Settings with the [row] tapped. */
    protected fun settings(row: Int): SettingsActivity {
        signIn()
        // runBlocking waits for the suspending session setup to finish before Settings is built,
        // so the screen sees a started session.
        kotlinx.coroutines.runBlocking { inject(InitializeAppForNewSessionRule::class.java).invoke() }
        // The row is clicked at once. Callers then pass the returned Settings screen to next to
        // reach the screen that row starts.
        return Robolectric.buildActivity(SettingsActivity::class.java).setup().get().also { it.findViewById<View>(row).performClick() }
    }

    /** The dialog fragments an activity shows. */
    protected fun dialogs(activity: androidx.fragment.app.FragmentActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<androidx.fragment.app.DialogFragment>()

    /**
     * Matches the username without regard to case and returns null when no user has that e-mail.
     */
    protected fun user(email: String) = stubserver.StubServer.state().data.getAsJsonArray("users")
        .map { it.asJsonObject }.firstOrNull { it.get("username").asString.equals(email, true) }
}
