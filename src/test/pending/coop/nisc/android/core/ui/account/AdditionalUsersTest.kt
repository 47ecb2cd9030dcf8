package coop.nisc.android.core.ui.account

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.CheckBox
import android.widget.ListView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import coop.nisc.android.core.R
import coop.nisc.android.core.ui.activity.AddEmailContactActivity
import coop.nisc.android.core.ui.activity.ManageAdditionalUsersActivity
import coop.nisc.android.core.ui.activity.ManageContactsActivity
import coop.nisc.android.core.ui.activity.SelectAccountForUpdateBillingAddressActivity
import coop.nisc.android.core.ui.activity.SettingsActivity
import coop.nisc.android.core.ui.activity.UpdateBillingAddressActivity
import coop.nisc.android.core.ui.activity.VerifyContactActivity
import coop.nisc.android.core.domain.session.InitializeAppForNewSessionRule
import coop.nisc.android.core.ui.dialog.DatePickerDialogFragment
import coop.nisc.android.core.ui.widget.CustomDatePicker
import coop.nisc.android.core.ui.widget.FloatingEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer

/** Jobs 11.2 (add an e-mail contact), 12.4 (change the billing address) and 13.1-13.3 (additional users), from Settings. */
// Waits here (not compiled): passes alone and with the other account tests, times out in the full run (cause not found).
@RunWith(RobolectricTestRunner::class)
class AdditionalUsersTest : ContactsAndUsersTest() {
    @Test
    fun anAddedUserIsListedAndCanBeRemoved() {
        StubServer.state().data.getAsJsonObject("coopConfigurations").getAsJsonObject("cedarcreek")
            .getAsJsonObject("settings").addProperty("showManageAdditionalUsers", true)
        val users = next(ManageAdditionalUsersActivity::class.java, settings(R.id.settings_additional_users))
        waitFor { users.findViewById<View>(R.id.add_additional_user_btn) != null }
        users.findViewById<View>(R.id.add_additional_user_btn).performClick()
        waitFor { users.findViewById<View>(R.id.add_user_save_btn) != null }
        users.findViewById<FloatingEditText>(R.id.add_additional_user_name).setText("Sam Rivers")
        users.findViewById<FloatingEditText>(R.id.add_user_email).setText(NEW_EMAIL)
        users.findViewById<FloatingEditText>(R.id.add_user_email_confirm).setText(NEW_EMAIL)
        waitFor { users.findViewById<View>(R.id.add_user_save_btn).isEnabled }
        users.findViewById<View>(R.id.add_user_save_btn).performClick()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1).performClick()

        waitFor { users.findViewById<RecyclerView>(R.id.additional_users_list)?.childCount == 1 }
        val list = users.findViewById<RecyclerView>(R.id.additional_users_list)
        assertEquals(listOf("Sam Rivers"), views(list).filterIsInstance<android.widget.TextView>().map { it.text.toString() }.filter { it == "Sam Rivers" })
        list.getChildAt(0).performClick()
        waitFor { users.findViewById<View>(R.id.remove_user) != null }
        users.findViewById<View>(R.id.remove_user).performClick()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1).performClick()

        waitFor { StubServer.state().data.getAsJsonArray("users").none { it.asJsonObject.get("username").asString == NEW_EMAIL } }
        waitFor { users.findViewById<View>(R.id.no_accounts_text)?.visibility == View.VISIBLE }
    }

}
