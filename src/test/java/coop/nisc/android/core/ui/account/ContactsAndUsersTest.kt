/*
 * Exercises Settings' contacts and billing address screens through AccountScreenTest's settings
 * and next helpers, then checks the stub server's state. For an added e-mail it reads the member's
 * contacts, and for the address it reads account 100101's contactInfo entry. addEmail and
 * updateBillingAddress carry each test to the step it asserts on, so the tests differ only in
 * their input and in the refusal or result they expect.
 */
package coop.nisc.android.core.ui.account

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
import coop.nisc.android.core.ui.activity.ManageContactsActivity
import coop.nisc.android.core.ui.activity.SelectAccountForUpdateBillingAddressActivity
import coop.nisc.android.core.ui.activity.UpdateBillingAddressActivity
import coop.nisc.android.core.ui.activity.VerifyContactActivity
import coop.nisc.android.core.ui.dialog.DatePickerDialogFragment
import coop.nisc.android.core.ui.widget.CustomDatePicker
import coop.nisc.android.core.ui.widget.FloatingEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer

/** Adding an e-mail contact, changing the billing address and additional users, from Settings. */
@RunWith(RobolectricTestRunner::class)
class ContactsAndUsersTest : AccountScreenTest() {

    /**
     * The first user in the server's list is taken as the member, so the order of the seeded users
     * decides who that is.
     */
    private fun member(): JsonObject = StubServer.state().data.getAsJsonArray("users").first().asJsonObject

    /**
     * Null when the member has no contacts array or no contact with that address.
     */
    private fun emailContact(address: String) = member().getAsJsonArray("contacts")?.map { it.asJsonObject }
        ?.firstOrNull { it.getAsJsonObject("transport").get("address").asString == address }

    private fun addEmail(address: String, confirm: String): AddEmailContactActivity {
        val contacts = next(ManageContactsActivity::class.java, settings(R.id.settings_contacts))
        contacts.findViewById<View>(R.id.add_email_contact).performClick()
        val add = next(AddEmailContactActivity::class.java, contacts)
        val list = add.findViewById<RecyclerView>(R.id.add_email_list)
        waitFor { list.childCount > 0 }
        list.getChildAt(0).performClick() // the new-address row
        add.findViewById<FloatingEditText>(R.id.add_email).setText(address)
        add.findViewById<FloatingEditText>(R.id.add_email_confirm).setText(confirm)
        // The accept box is ticked so that the only check left to fail is the pair of addresses.
        add.findViewById<CheckBox>(R.id.add_email_accept).isChecked = true
        // Returns right after the click. Callers either wait for the next screen or read errors
        // that are set at once.
        add.findViewById<View>(R.id.add_email_save).performClick()
        return add
    }

    @Test
    fun anAddedEmailContactAwaitsItsCode() {
        val add = addEmail(NEW_EMAIL, NEW_EMAIL)

        // next waits for the verification screen, which also shows the save went through before
        // the status is read.
        next(VerifyContactActivity::class.java, add)
        assertEquals("PENDING_ACTIVATION", emailContact(NEW_EMAIL)!!.get("registeredContactStatus").asString)
    }

    @Test
    fun aMismatchedEmailIsRefused() {
        val add = addEmail(NEW_EMAIL, "sam@example.org")

        // The mismatch is reported on the confirm field, and a null contact shows that nothing
        // reached the server.
        assertEquals(add.getString(R.string.email_mismatch), add.findViewById<FloatingEditText>(R.id.add_email_confirm).error)
        assertNull(emailContact(NEW_EMAIL))
    }

    @Test
    fun theChangedBillingAddressIsHeldByTheServer() {
        val update = updateBillingAddress()
        val address = update.findViewById<FloatingEditText>(R.id.address_1)

        address.setText("42 Oak Street")
        // The effective date is chosen through its picker dialog.
        // withNoEffectiveDateSaveSaysToChooseOne shows that save refuses without a date.
        update.findViewById<View>(R.id.effective_date).performClick()
        waitFor { datePicker(update) != null }
        (datePicker(update)!!.dialog as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The field shows the select-date prompt until a date is set, so a change in its text
        // means the date was taken.
        waitFor { update.getString(R.string.contact_options_menu_select_date) != update.findViewById<CustomDatePicker>(R.id.effective_date).getText() }
        update.findViewById<View>(R.id.save_button).performClick()

        // the loading dialog shows first: wait for the address or the error
        val error = update.getString(R.string.update_billing_error_saving_data)
        // The wait ends on either outcome, so an error dialog fails at the assertion below instead
        // of running out the wait.
        waitFor { contactInfo().get("addr1").asString == "42 Oak Street" || ShadowDialog.getLatestDialog()?.let { texts(it.window!!.decorView).contains(error) } == true }
        assertEquals("42 Oak Street", contactInfo().get("addr1").asString)
    }

    @Test
    fun withNoEffectiveDateSaveSaysToChooseOne() {
        val update = updateBillingAddress()
        update.findViewById<FloatingEditText>(R.id.address_1).setText("42 Oak Street")
        update.findViewById<View>(R.id.save_button).performClick()

        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The dialog's texts are read from its window, because the message is not among the
        // activity's views.
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains(update.getString(R.string.update_billing_effective_date_error)))
        // The address is still the seeded one, showing that save sent nothing.
        assertEquals("1200 Meadow Lane", contactInfo().get("addr1").asString)
    }

    // Settings' update contact information, account 100101 chosen, its address loaded
    private fun updateBillingAddress(): UpdateBillingAddressActivity {
        val select = next(SelectAccountForUpdateBillingAddressActivity::class.java, settings(R.id.settings_update_contact_info))
        val accounts = select.findViewById<ListView>(R.id.billable_list)
        // Waits until more than one entry is listed, then searches those entries for 100101.
        waitFor { (accounts.adapter?.count ?: 0) > 1 }
        // performItemClick with a null view calls the list's item listener for the position whose
        // item text contains 100101.
        accounts.performItemClick(null, (0 until accounts.adapter.count).first { accounts.adapter.getItem(it).toString().contains("100101") }, 0)
        val update = next(UpdateBillingAddressActivity::class.java, select)
        // Both the loaded address and the save button must be present before the screen is used.
        waitFor { update.findViewById<FloatingEditText>(R.id.address_1).text == "1200 Meadow Lane" && update.findViewById<View>(R.id.save_button) != null }
        return update
    }

    private fun datePicker(activity: FragmentActivity) = activity.supportFragmentManager.fragments
        .flatMap { it.childFragmentManager.fragments }.filterIsInstance<DatePickerDialogFragment>().firstOrNull()

    /**
     * Entries under the 5001 key are matched on acctNbr against ACCOUNT. first throws if none
     * matches.
     */
    private fun contactInfo() = StubServer.state().data.getAsJsonObject("contactInfo").getAsJsonArray("5001")
        .map { it.asJsonObject }.first { it.get("acctNbr").asLong == ACCOUNT }

    companion object {
        const val NEW_EMAIL = "sam@example.com"
    }
}
