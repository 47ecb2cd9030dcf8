/*
 * Adds, edits and removes stored payment methods through the payment details list and the stored
 * payment method form it starts. paymentDetails starts the session and builds the list screen.
 * open taps a row, records the started intent in started, and builds the form from that intent.
 * saved checks that the form closed with RESULT_OK and hands that result back to the list screen
 * through started. It then waits for the expected row count and reads the methods from
 * BillingProvider, so the stored data is asserted and not the screen.
 */
package coop.nisc.android.core.ui.billing

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Spinner
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import coop.nisc.android.core.R
import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.pojo.payment.NiscEAcct
import coop.nisc.android.core.server.provider.BillingProvider
import coop.nisc.android.core.ui.activity.PaymentDetailsActivity
import coop.nisc.android.core.ui.activity.StoredPaymentMethodActivity
import coop.nisc.android.core.ui.widget.FloatingEditText
import coop.nisc.android.core.ui.widget.FloatingSpinner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Stored payment methods, added, changed and removed from the payment screen's list. */
@RunWith(RobolectricTestRunner::class)
class StoredPaymentMethodsTest : SignedInScreenTest() {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Written by open and read by saved, so saved only works after open in the same test.
     */
    private lateinit var started: Intent

    @Test
    fun aCardAddedIsListed() {
        val (screen, list) = paymentDetails()
        // The last row of the list leads to a chooser dialog; item 0 of it gives the card form,
        // item 1 the checking account form.
        val form = open(screen, list, list.adapter!!.itemCount - 1)
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        fillAddress(form)
        type(form, R.id.card_number, "5555 5555 5555 4444")
        form.findViewById<Spinner>(R.id.year).setSelection(2)
        click(form, R.id.continue_btn)
        // The first continue moves the form to a step with an expiration date field; the second
        // continue saves.
        waitFor { form.findViewById<View>(R.id.expiration_date) != null }
        click(form, R.id.continue_btn)

        // With one stored method the list has two rows, so three rows after the add means the new
        // card is listed; it is then found by its masked number.
        val card = saved(screen, form, list, 3).single { it.account.maskedNbr == "************4444" }
        assertEquals("MCD", card.account.creditCardType)
    }

    @Test
    fun aCheckingAccountAddedIsListed() {
        val (screen, list) = paymentDetails()
        val form = open(screen, list, list.adapter!!.itemCount - 1)
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        fillAddress(form)
        type(form, R.id.routing_num, "104000016")
        type(form, R.id.account_num, "1234567890")
        type(form, R.id.confirm_account_num, "1234567890")
        form.findViewById<FloatingSpinner>(R.id.account_type).spinner.setSelection(1)
        click(form, R.id.continue_btn)

        val bank = saved(screen, form, list, 3).single { it.account.maskedNbr == "******7890" }
        assertEquals("104000016", bank.bank.routingNbr)
        assertEquals("1", bank.companyID)
    }

    @Test
    fun anUpdatedCardIsListedChanged() {
        val (screen, list) = paymentDetails()
        // Row 0 is the member's one stored card, the single method that methods() returns before
        // the test.
        val form = open(screen, list, 0)
        type(form, R.id.description, "Groceries card")
        // Changing only the description is enough to enable continue.
        assertTrue(form.findViewById<View>(R.id.continue_btn).isEnabled)
        click(form, R.id.continue_btn)

        // The row count stays at 2 and the one stored method carries the new description.
        assertEquals("Groceries card", saved(screen, form, list, 2).single().account.description)
    }

    @Test
    fun aRemovedCardIsNoLongerListed() {
        val (screen, list) = paymentDetails()
        val form = open(screen, list, 0)
        click(form, R.id.delete_btn)

        // Deleting ends the form with RESULT_DELETED, not RESULT_OK, so saved is not used here.
        waitFor { shadowOf(form).resultCode == StoredPaymentMethodActivity.RESULT_DELETED && form.isFinishing }
        assertTrue(methods().isEmpty())
    }

    @Test
    fun aCardWithoutFirstNameIsNotSaved() {
        val (screen, list) = paymentDetails()
        val form = open(screen, list, 0)
        type(form, R.id.first_name, "")
        click(form, R.id.continue_btn)

        // An empty first name puts an error on its field, the stored name is unchanged, and the
        // form sets no result.
        assertNotNull(form.findViewById<FloatingEditText>(R.id.first_name).error)
        assertEquals("Jordan", methods().single().account.firstName)
        assertNull(shadowOf(form).resultIntent)
    }

    private fun account(): Account =
        inject(AccountRetrievalModel::class.java).getAccounts(true, false, false, null, null).accounts!!
            .first { it.summary.id.acctNbr == ACCOUNT }

    /**
     * Read from the provider on every call, so it reflects saves made by the form.
     */
    private fun methods(): List<NiscEAcct> = inject(BillingProvider::class.java).getPaymentMethods(listOf(account()))

    private fun paymentDetails(): Pair<FragmentActivity, RecyclerView> {
        startSession()
        val intent = Intent(app, PaymentDetailsActivity::class.java)
            .putExtra("coop.nisc.android.core.AccountServiceMap", AccountServiceMap(listOf(account())))
        val screen = Robolectric.buildActivity(PaymentDetailsActivity::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.payment_methods_list)
        // The list is only used once its adapter is set.
        waitFor { list.adapter != null }
        return screen to list
    }

    // Taps a row of the list and starts the screen it asks for
    private fun open(screen: FragmentActivity, list: RecyclerView, position: Int): FragmentActivity {
        // The list is measured 1000 wide and at most 4000 tall and then laid out, so that rows get
        // view holders; findViewHolderForAdapterPosition returns null for a row that was never
        // laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1000, list.measuredHeight)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // Takes the intent the tap started, so the form is built with the same extras the list
        // screen put in it.
        started = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(StoredPaymentMethodActivity::class.java.name, started.component!!.className)
        val form = Robolectric.buildActivity(StoredPaymentMethodActivity::class.java, started).setup().get()
        waitFor { true }
        return form
    }

    private fun fillAddress(form: FragmentActivity) {
        waitFor { form.findViewById<View>(R.id.first_name) != null }
        type(form, R.id.first_name, "Jordan")
        type(form, R.id.last_name, "Rivers")
        type(form, R.id.address_1, "1200 Meadow Lane")
        type(form, R.id.city, "Cedar Creek")
        type(form, R.id.zip, "68016")
        // The state spinner is set by the position of the code in the states_short array.
        val states = app.resources.getStringArray(R.array.states_short)
        form.findViewById<FloatingSpinner>(R.id.state).spinner.setSelection(states.indexOf("NE"))
    }

    private fun type(form: FragmentActivity, id: Int, text: String) = form.findViewById<FloatingEditText>(id).setText(text)

    private fun click(form: FragmentActivity, id: Int) {
        form.findViewById<View>(id).performClick()
        waitFor { true }
    }

    // Once the form has closed with RESULT_OK the payment screen lists the methods again
    private fun saved(screen: FragmentActivity, form: FragmentActivity, list: RecyclerView, rows: Int): List<NiscEAcct> {
        waitFor { form.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(form).resultCode)
        // The result is passed to the list screen by hand, with the intent recorded in started, so
        // the list screen reloads.
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK, null)
        // rows counts every row of the list, for example two after an edit of the one stored card
        // and three after an add.
        waitFor { list.adapter!!.itemCount == rows }
        return methods()
    }
}
