/*
 * Opens the security settings from the settings screen, then changes the login e-mail or the
 * password and checks the member's record on the stub server. changeEmail signs in, runs the
 * session setup, and walks from settings to the change-email screen. The password test instead
 * signs in through the login screen before walking the same path. Server changes are detected by a
 * dialog appearing, and then confirmed by reading the user records.
 */
package coop.nisc.android.core.ui.account

import android.content.Intent
import android.view.View
import coop.nisc.android.core.R
import coop.nisc.android.core.domain.session.InitializeAppForNewSessionRule
import coop.nisc.android.core.ui.activity.ChangeEmailActivity
import coop.nisc.android.core.ui.activity.ChangePasswordWhileLoggedInActivity
import coop.nisc.android.core.ui.activity.SecuritySettingsActivity
import coop.nisc.android.core.ui.activity.SettingsActivity
import coop.nisc.android.core.ui.widget.FloatingEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The security settings from the drawer's Settings and the change of the login e-mail. */
@RunWith(RobolectricTestRunner::class)
class SecuritySettingsTest : AccountScreenTest() {

    /**
     * Signs in and runs the same session setup that follows login, so the security settings have
     * the co-op's configuration and profile to load. It then opens the change-email screen.
     */
    private fun changeEmail(): ChangeEmailActivity {
        signIn()
        // what the login screen runs after signing in: the co-op's configuration, the profile ...
        kotlinx.coroutines.runBlocking { inject(InitializeAppForNewSessionRule::class.java).invoke() }
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.settings_security).performClick()
        val security = open(SecuritySettingsActivity::class.java, settings)
        // The change_email entry may not be in the layout until the security settings have loaded.
        waitFor { security.findViewById<View>(R.id.change_email) != null }
        security.findViewById<View>(R.id.change_email).performClick()
        return open(ChangeEmailActivity::class.java, security)
    }

    @Test
    fun theLoginEmailChanges() {
        val change = changeEmail()
        change.findViewById<FloatingEditText>(R.id.new_email).setText(NEW_EMAIL)
        change.findViewById<FloatingEditText>(R.id.confirm_new_email).setText(NEW_EMAIL)
        change.findViewById<FloatingEditText>(R.id.email_password).setText(PASSWORD)
        change.findViewById<View>(R.id.save_email).performClick()

        // A dialog on the screen marks the end of the save, whatever its content.
        waitFor { dialogs(change).isNotEmpty() }
        // User records are keyed by login e-mail, so a successful change moves the member's record
        // from the old key to the new one.
        assertNotNull(user(NEW_EMAIL))
        assertNull(user(MEMBER))
    }

    @Test
    fun mismatchedEmailsAreRefused() {
        val change = changeEmail()
        change.findViewById<FloatingEditText>(R.id.new_email).setText(NEW_EMAIL)
        change.findViewById<FloatingEditText>(R.id.confirm_new_email).setText("someone@example.com")
        change.findViewById<FloatingEditText>(R.id.email_password).setText(PASSWORD)
        change.findViewById<View>(R.id.save_email).performClick()

        // The mismatch is caught on the screen itself: the field's error is set by the click, with
        // no wait. The record under the old address is still there.
        assertEquals(change.getString(R.string.generic_validation_error_email_match),
            change.findViewById<FloatingEditText>(R.id.confirm_new_email).error?.toString())
        assertNotNull(user(MEMBER))
    }

    @Test
    fun thePasswordChangesAfterSigningInOnTheLoginScreen() {
        // Signs in through the login screen itself, rather than through signIn plus the explicit
        // session setup used in changeEmail.
        signInOnTheLoginScreen()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.settings_security).performClick()
        val security = open(SecuritySettingsActivity::class.java, settings)
        waitFor { security.findViewById<View>(R.id.change_password) != null }
        security.findViewById<View>(R.id.change_password).performClick()
        val change = open(ChangePasswordWhileLoggedInActivity::class.java, security)
        change.findViewById<FloatingEditText>(R.id.new_password).setText("NewPassword2")
        change.findViewById<FloatingEditText>(R.id.confirm_password).setText("NewPassword2")
        change.findViewById<View>(R.id.save_password).performClick()

        waitFor { dialogs(change).isNotEmpty() }
        // The stub keeps the password as a plain string in the member record, so the new value is
        // compared directly.
        assertEquals("NewPassword2", user(MEMBER)!!.get("password").asString)
    }

    companion object {
        const val NEW_EMAIL = "rivers@example.com"
    }
}
