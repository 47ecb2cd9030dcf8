package coop.nisc.android.core.ui.account

import android.view.View
import coop.nisc.android.core.R
import coop.nisc.android.core.server.provider.AccountProvider
import coop.nisc.android.core.ui.activity.RegistrationActivity
import coop.nisc.android.core.ui.activity.RegistrationReviewActivity
import coop.nisc.android.core.ui.widget.FloatingEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs 3.2 and 3.3: registering an account to a new login, which can then sign in. */
@RunWith(RobolectricTestRunner::class)
class RegistrationTest : AccountScreenTest() {

    private fun form(): Pair<RegistrationActivity, View> {
        val activity = Robolectric.buildActivity(RegistrationActivity::class.java).setup().get()
        waitFor { activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.any { it.isVisible } }
        return activity to activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.first { it.isVisible }.requireView()
    }

    private fun fill(form: View, email: String, confirm: String) {
        form.findViewById<FloatingEditText>(R.id.registration_account_number).setText("100303")
        form.findViewById<FloatingEditText>(R.id.registration_name).setText("Lane")
        form.findViewById<FloatingEditText>(R.id.registration_email).setText(email)
        form.findViewById<FloatingEditText>(R.id.registration_confirm_email).setText(confirm)
        form.findViewById<View>(R.id.registration_continue).performClick()
    }

    @Test
    fun aRegisteredAccountCanSignIn() {
        val (activity, form) = form()
        fill(form, NEW_LOGIN, NEW_LOGIN)

        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val review = open(RegistrationReviewActivity::class.java, activity)
        review.findViewById<FloatingEditText>(R.id.review_password).setText("Welcome22")
        review.findViewById<FloatingEditText>(R.id.review_confirm_password).setText("Welcome22")
        review.findViewById<View>(R.id.review_submit).performClick()

        waitFor { dialogs(review).isNotEmpty() }
        assertNotNull(user(NEW_LOGIN))
        assertNotNull(inject(AccountProvider::class.java).oAuthLogin(NEW_LOGIN, "Welcome22", null, false).authorizationToken)
    }

    @Test
    fun mismatchedEmailsAreRefused() {
        val (activity, form) = form()
        fill(form, NEW_LOGIN, "other@example.com")
        shadowOf(android.os.Looper.getMainLooper()).idle()

        assertEquals(activity.getString(R.string.generic_validation_error_email_match),
            form.findViewById<FloatingEditText>(R.id.registration_confirm_email).error)
        assertNull(shadowOf(activity).peekNextStartedActivity())
        assertNull(user(NEW_LOGIN))
    }

    companion object {
        const val NEW_LOGIN = "lane@example.com"
    }
}
