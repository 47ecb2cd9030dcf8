package coop.nisc.android.core.ui.account

import android.view.View
import coop.nisc.android.core.R
import coop.nisc.android.core.domain.session.InitializeAppForNewSessionRule
import coop.nisc.android.core.ui.activity.ManageAdditionalUsersActivity
import coop.nisc.android.core.ui.activity.SettingsActivity
import coop.nisc.android.core.ui.widget.FloatingEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Jobs 13.1 and 13.2: the additional users list and adding a user from Settings. */
@RunWith(RobolectricTestRunner::class)
class AdditionalUsersTest : AccountScreenTest() {

    private lateinit var users: ManageAdditionalUsersActivity

    @Before
    fun openAdditionalUsers() {
        signIn()
        kotlinx.coroutines.runBlocking { inject(InitializeAppForNewSessionRule::class.java).invoke() }
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.settings_additional_users).performClick()
        users = open(ManageAdditionalUsersActivity::class.java, settings)
        waitFor { users.findViewById<View>(R.id.add_additional_user_btn) != null }
        users.findViewById<View>(R.id.add_additional_user_btn).performClick()
        waitFor { users.findViewById<View>(R.id.add_user_save_btn) != null }
    }

    private fun add(email: String, confirm: String) {
        users.findViewById<FloatingEditText>(R.id.add_additional_user_name).setText("Sam Rivers")
        users.findViewById<FloatingEditText>(R.id.add_user_email).setText(email)
        users.findViewById<FloatingEditText>(R.id.add_user_email_confirm).setText(confirm)
        waitFor { users.findViewById<View>(R.id.add_user_save_btn).isEnabled }
        users.findViewById<View>(R.id.add_user_save_btn).performClick()
    }

    @Test
    fun anAddedUserIsHeldByTheServer() {
        add(ADDED, ADDED)

        waitFor { user(ADDED) != null }
        assertEquals(MEMBER, user(ADDED)!!.get("primaryUsername").asString)
    }

    @Test
    fun mismatchedEmailsAreRefused() {
        add(ADDED, "sam@example.org")

        waitFor { users.findViewById<FloatingEditText>(R.id.add_user_email_confirm).error != null }
        assertEquals(users.getString(R.string.additional_user_email_mismatch_error),
            users.findViewById<FloatingEditText>(R.id.add_user_email_confirm).error)
        assertNull(user(ADDED))
    }

    companion object {
        const val ADDED = "sam@example.com"
    }
}
