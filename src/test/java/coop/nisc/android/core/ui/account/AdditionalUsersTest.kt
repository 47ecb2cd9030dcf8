/*
 * Walks the additional-users screen through a full add and then a removal. The feature is first
 * switched on in the stub server's co-op configuration. The test checks the list, the dialogs and
 * the server's stored users along the way. Views appear asynchronously, so each one is waited for
 * before it is touched.
 */
package coop.nisc.android.core.ui.account

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coop.nisc.android.core.R
import coop.nisc.android.core.ui.activity.ManageAdditionalUsersActivity
import coop.nisc.android.core.ui.widget.FloatingEditText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer

/** Listing, adding and removing an additional user, from Settings. */
@RunWith(RobolectricTestRunner::class)
class AdditionalUsersTest : AccountScreenTest() {

    @Test
    fun anAddedUserIsListedAndCanBeRemoved() {
        // The setting is changed in the server's state before settings() signs in and starts the
        // session, so that session loads with showManageAdditionalUsers on.
        StubServer.state().data.getAsJsonObject("coopConfigurations").getAsJsonObject("cedarcreek")
            .getAsJsonObject("settings").addProperty("showManageAdditionalUsers", true)
        val users = next(ManageAdditionalUsersActivity::class.java, settings(R.id.settings_additional_users))
        waitFor { users.findViewById<View>(R.id.add_additional_user_btn) != null }
        users.findViewById<View>(R.id.add_additional_user_btn).performClick()
        waitFor { users.findViewById<View>(R.id.add_user_save_btn) != null }
        users.findViewById<FloatingEditText>(R.id.add_additional_user_name).setText("Sam Rivers")
        users.findViewById<FloatingEditText>(R.id.add_user_email).setText(NEW_EMAIL)
        users.findViewById<FloatingEditText>(R.id.add_user_email_confirm).setText(NEW_EMAIL)
        // Save stays disabled until the form's checks pass, so the test waits for it to be enabled
        // before clicking.
        waitFor { users.findViewById<View>(R.id.add_user_save_btn).isEnabled }
        users.findViewById<View>(R.id.add_user_save_btn).performClick()
        // the loading dialog shows first while the server answers: wait for the success message
        val added = users.getString(R.string.additional_user_add_success_message)
        // The wait needs both conditions. Without the showing check, a dismissed dialog could
        // satisfy it, and without the exact message, the loading dialog could.
        waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text?.toString() == added }
        // button1 is the platform id of an AlertDialog's positive button.
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1).performClick()

        waitFor { users.findViewById<RecyclerView>(R.id.additional_users_list)?.childCount == 1 }
        val list = users.findViewById<RecyclerView>(R.id.additional_users_list)
        // Keeping only the texts equal to the name checks that the one row shows it once, whatever
        // other labels the row holds.
        assertEquals(listOf("Sam Rivers"), views(list).filterIsInstance<TextView>().map { it.text.toString() }.filter { it == "Sam Rivers" })
        list.getChildAt(0).performClick()
        waitFor { users.findViewById<View>(R.id.remove_user) != null }
        users.findViewById<View>(R.id.remove_user).performClick()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1).performClick()

        // Removal completes asynchronously, so the server's user list is polled until the address
        // is gone. Only then is the empty-list text awaited.
        waitFor { StubServer.state().data.getAsJsonArray("users").none { it.asJsonObject.get("username").asString == NEW_EMAIL } }
        waitFor { users.findViewById<View>(R.id.no_accounts_text)?.visibility == View.VISIBLE }
    }

    companion object {
        const val NEW_EMAIL = "sam@example.com"
    }
}
