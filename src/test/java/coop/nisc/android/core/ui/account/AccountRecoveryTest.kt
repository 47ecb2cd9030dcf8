/*
 * Tests the two recovery tabs, temporary password and login e-mail. Each test fills a tab's form,
 * follows the screen it starts to the result, and checks the shown text and, where relevant, the
 * stub server's stored user. recovery either builds the screen directly or reaches it through the
 * login screen's recover link, switches the pager to a tab and waits until that tab's fragment is
 * visible. tabView then finds the same fragment by tag to reach its views. The co-op choice comes
 * from AccountScreenTest's @Before.
 */
package coop.nisc.android.core.ui.account

import android.view.View
import android.widget.TextView
import coop.nisc.android.core.R
import coop.nisc.android.core.ui.activity.AccountRecoveryActivity
import coop.nisc.android.core.ui.activity.LoginActivity
import coop.nisc.android.core.ui.activity.RetrieveEmailActivity
import coop.nisc.android.core.ui.activity.RetrievePasswordSecurityActivity
import coop.nisc.android.core.ui.widget.FloatingEditText
import coop.nisc.android.smarthub.BuildConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Recovering the password or the login e-mail from the recovery screen (the login screen's recover link). */
@RunWith(RobolectricTestRunner::class)
class AccountRecoveryTest : AccountScreenTest() {

    /**
     * Tab 0 is the password form and tab 1 the e-mail form, as the tests use them. The fromLogin
     * path also proves that the recover link opens this screen.
     */
    private fun recovery(tab: Int, fromLogin: Boolean = false): AccountRecoveryActivity {
        val activity = if (!fromLogin) Robolectric.buildActivity(AccountRecoveryActivity::class.java).setup().get() else {
            val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
            login.findViewById<View>(R.id.login_recover).performClick()
            open(AccountRecoveryActivity::class.java, login)
        }
        // Passing false switches pages at once, so there is no scroll animation to wait out.
        activity.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.view_pager).setCurrentItem(tab, false)
        // FragmentStateAdapter tags each page fragment "f" followed by its item id, which is its
        // position by default. The pages live in the child fragment manager of the fragment that
        // hosts the pager, which is why the lookup uses flatMap over child managers.
        waitFor { activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.any { it.isVisible && it.tag == "f$tab" } }
        return activity
    }

    /**
     * This uses the same tag lookup as recovery. requireView throws if the page's view does not
     * exist yet, so call it only after recovery has returned.
     */
    private fun tabView(activity: AccountRecoveryActivity, tab: Int): View =
        activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.first { it.tag == "f$tab" }.requireView()

    @Test
    fun aTemporaryPasswordIsSentToTheLogin() {
        val activity = recovery(0, fromLogin = true)
        val tab = tabView(activity, 0)
        // The version line is built from a label and BuildConfig.VERSION_NAME, so only its start
        // and its end are checked.
        assertTrue(texts(tab).any { it.startsWith("Version:") && it.endsWith(BuildConfig.VERSION_NAME) })
        tab.findViewById<FloatingEditText>(R.id.registration_account_number).setText("100101")
        tab.findViewById<FloatingEditText>(R.id.registration_name).setText("Rivers")
        tab.findViewById<FloatingEditText>(R.id.registration_email).setText(MEMBER)
        tab.findViewById<View>(R.id.registration_continue).performClick()

        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val retrieve = open(RetrievePasswordSecurityActivity::class.java, activity)
        retrieve.findViewById<View>(R.id.retrieve_button).performClick()

        waitFor { retrieve.findViewById<TextView>(R.id.retrieve_result).text.contains(MEMBER) }
        // The stored user gaining temporaryPassword shows that the request reached the stub
        // server, beyond what the screen displays.
        assertTrue(user(MEMBER)!!.has("temporaryPassword"))
    }

    @Test
    fun theLoginEmailIsShownPartlyHidden() {
        val activity = recovery(1)
        val tab = tabView(activity, 1)
        tab.findViewById<FloatingEditText>(R.id.registration_account_number).setText("100202")
        tab.findViewById<FloatingEditText>(R.id.registration_name).setText("Rivers")
        tab.findViewById<View>(R.id.registration_continue).performClick()

        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val retrieve = open(RetrieveEmailActivity::class.java, activity)
        retrieve.findViewById<View>(R.id.retrieve_button).performClick()

        // The result shows the e-mail masked, keeping only its first letter and its domain.
        waitFor { retrieve.findViewById<TextView>(R.id.retrieve_result).text.contains("m*****@example.com") }
    }

    @Test
    fun anEmptyLastNameIsRefused() {
        val activity = recovery(0)
        val tab = tabView(activity, 0)
        tab.findViewById<FloatingEditText>(R.id.registration_account_number).setText("100101")
        tab.findViewById<FloatingEditText>(R.id.registration_email).setText(MEMBER)
        tab.findViewById<View>(R.id.registration_continue).performClick()
        // Validation runs without the network, so idling the main looper once is enough and no
        // waitFor is needed.
        shadowOf(android.os.Looper.getMainLooper()).idle()

        assertEquals(activity.getString(R.string.registration_validation_msg_invalid_last_name),
            tab.findViewById<FloatingEditText>(R.id.registration_name).error?.toString())
        // No started activity confirms that the empty last name stopped the flow before any
        // request was made.
        assertNull(shadowOf(activity).peekNextStartedActivity())
    }
}
