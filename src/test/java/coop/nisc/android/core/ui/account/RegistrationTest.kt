/*
 * Registers an account from the login screen's register link and then either completes the review
 * and signs in with the new login, or expects the lookup to be refused. lookUp fills in the lookup
 * form and presses continue. Its caller then either follows the started activity to the review
 * screen or looks for a dialog. Screens are built by hand from each started intent, and the
 * results are checked in the stub server's user records.
 */
package coop.nisc.android.core.ui.account

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import coop.nisc.android.core.R
import coop.nisc.android.core.ui.activity.HomeActivity
import coop.nisc.android.core.ui.activity.LoginActivity
import coop.nisc.android.core.ui.activity.RegistrationActivity
import coop.nisc.android.core.ui.activity.RegistrationReviewActivity
import coop.nisc.android.core.ui.fragment.RegistrationTabFragment
import coop.nisc.android.core.ui.widget.FloatingEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Registering from the login screen's register link, the review, then signing in. */
@RunWith(RobolectricTestRunner::class)
class RegistrationTest : AccountScreenTest() {

    /**
     * Builds the login screen, follows the register link, fills the lookup form once its tab
     * fragment exists, and presses continue. It returns the registration screen so that callers
     * can inspect what that screen starts or shows next.
     */
    private fun lookUp(account: String, lastName: String, email: String): RegistrationActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.login_register).performClick()
        val register = open(RegistrationActivity::class.java, login)
        // The form's fragment is nested inside a top-level fragment's child manager, so the search
        // flattens one level. This is a lambda so that each call looks again, because the fragment
        // may not exist yet.
        val tab = { register.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.firstOrNull { it is RegistrationTabFragment }?.view }
        waitFor { tab() != null }
        val form = tab()!!
        form.findViewById<FloatingEditText>(R.id.registration_account_number).setText(account)
        form.findViewById<FloatingEditText>(R.id.registration_name).setText(lastName)
        form.findViewById<FloatingEditText>(R.id.registration_email).setText(email)
        // The same address goes in both fields so that the form's confirmation match passes.
        form.findViewById<FloatingEditText>(R.id.registration_confirm_email).setText(email)
        form.findViewById<View>(R.id.registration_continue).performClick()
        return register
    }

    @Test
    fun aRegisteredAccountCanSignIn() {
        // A started activity means the lookup led on to the review screen. In the refusal test, a
        // dialog appears instead.
        val register = lookUp("100303", "Lane", NEW_LOGIN)
        waitFor { shadowOf(register).peekNextStartedActivity() != null }
        val review = open(RegistrationReviewActivity::class.java, register)
        review.findViewById<FloatingEditText>(R.id.review_password).setText(NEW_PASSWORD)
        review.findViewById<FloatingEditText>(R.id.review_confirm_password).setText(NEW_PASSWORD)
        review.findViewById<View>(R.id.review_submit).performClick()

        // The dialog fragment is found by its tag, the simple name of the review screen's class.
        // Its dialog stays null until the fragment has created it.
        val done = { dialogs(review).firstOrNull { it.tag == RegistrationReviewActivity::class.java.simpleName } }
        waitFor { done()?.dialog != null }
        (done()!!.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { shadowOf(review).peekNextStartedActivity() != null }
        val login = open(LoginActivity::class.java, review)
        login.findViewById<EditText>(R.id.login_email).setText(NEW_LOGIN)
        login.findViewById<EditText>(R.id.login_password).setText(NEW_PASSWORD)
        login.findViewById<View>(R.id.login_button).performClick()

        waitFor { shadowOf(login).peekNextStartedActivity() != null }
        // Signing in with the newly registered login leads to the home screen.
        assertEquals(HomeActivity::class.java.name, next(login).component!!.className)
    }

    @Test
    fun anAccountAlreadyRegisteredIsRefused() {
        val register = lookUp("100101", "Rivers", "someone@example.com")

        waitFor { dialogs(register).isNotEmpty() }
        // No activity started shows that the lookup did not reach the review screen.
        assertNull(shadowOf(register).peekNextStartedActivity())
        // No user record under the entered address shows that nothing was created.
        assertNull(user("someone@example.com"))
    }

    companion object {
        const val NEW_LOGIN = "lane@example.com"
        const val NEW_PASSWORD = "Meadow2026"
    }
}
