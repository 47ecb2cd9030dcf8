/*
 * Walks document and program form screens as a signed-in member, chaining activities by building
 * each from the intent the previous screen started. Customer documents go from document type, to
 * account, to the vault for that account. The program form screen is given a form group directly
 * and is checked for two locations. At one location a form opens its prefilled link; at the other
 * the same form is refused with a dialog. The locations screen is checked for the seeded outage.
 */
package coop.nisc.android.core.ui.contact

import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.ProgramManagementFormGroup
import coop.nisc.android.core.ui.activity.DocumentVaultActivity
import coop.nisc.android.core.ui.activity.MapLocationActivity
import coop.nisc.android.core.ui.activity.ProgramFormActivity
import coop.nisc.android.core.ui.activity.SelectAccountForDocumentsActivity
import coop.nisc.android.core.ui.activity.SelectDocumentTypeActivity
import coop.nisc.android.core.ui.billing.SignedInScreenTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Documents chosen by type and account, program forms and the outage locations. */
@RunWith(RobolectricTestRunner::class)
class DocumentsAndFormsTest : SignedInScreenTest() {

    @Test
    fun customerDocumentsOfTheChosenAccountAreListed() {
        startSession()
        val types = Robolectric.buildActivity(SelectDocumentTypeActivity::class.java).setup().get()
        types.findViewById<View>(R.id.customer_documents).performClick()
        val accounts = Robolectric.buildActivity(SelectAccountForDocumentsActivity::class.java, shadowOf(types).nextStartedActivity).setup().get()
        val list = accounts.findViewById<ListView>(R.id.billable_list)
        // The account list is used only after it holds more than one account.
        waitFor { (list.adapter?.count ?: 0) > 1 }
        // The first account whose item text contains 100101; first throws if none does.
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it).toString().contains("100101") }
        list.performItemClick(null, position, 0)
        val next = shadowOf(accounts).nextStartedActivity
        // The account screen names the vault it starts through the title extra.
        assertEquals("My Documents", next.getStringExtra("coop.nisc.android.core.Title"))
        val vault = Robolectric.buildActivity(DocumentVaultActivity::class.java, next).setup().get()
        val documents = vault.findViewById<RecyclerView>(R.id.list)
        waitFor { documents.childCount == 1 }
        assertTrue(texts(documents).contains("Capital Credits Statement.pdf"))
    }

    @Test
    fun anOpenProgramFormOpensPreFilledAndAFullOneIsRefused() {
        startSession()
        val group = ProgramManagementFormGroup("Rebates", "Apply for energy efficiency rebates.", "No rebates are open for this location.")
        // The form group is passed in as an extra instead of being loaded, which sets the screen's
        // header and empty texts.
        val screen = Robolectric.buildActivity(ProgramFormActivity::class.java, Intent().putExtra("programGroup", group)).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.list)
        // The screen is driven only once its list has three rows.
        waitFor { list.childCount == 3 }
        assertTrue(texts(list).containsAll(listOf("Heat pump rebate", "Smart thermostat rebate")))
        formRow(list, "Heat pump rebate").performClick()
        var next: Intent? = null
        waitFor { next = shadowOf(screen).nextStartedActivity; next != null }
        // The form link opens with a query that starts with the member's first name, which is how
        // the form is prefilled.
        assertTrue(next!!.data.toString().startsWith("https://cedarcreek.example/forms/heat-pump?first="))

        // the second location has used its one heat pump rebate
        val spinner = screen.findViewById<Spinner>(R.id.location_spinner)
        // Switching the spinner to the location of account 100202 reloads the forms for that
        // location.
        spinner.setSelection((0 until spinner.count).first { spinner.getItemAtPosition(it).toString().contains("100202") })
        // Each nextStartedActivity call removes an intent, so this drains any intent the reload
        // started and waits for the list to refill to three rows.
        waitFor { shadowOf(screen).nextStartedActivity == null && list.childCount == 3 }
        formRow(list, "Heat pump rebate").performClick()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The dialog's text is read from its decor view; it says that the form was already used
        // for this location.
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("A heat pump rebate was already requested for this location."))
    }

    @Test
    fun theLocationsScreenListsTheOutages() {
        startSession()
        val screen = Robolectric.buildActivity(MapLocationActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.list)
        waitFor { list.childCount == 1 }
        assertTrue(texts(list).contains("OMS-4411"))
    }

    private fun formRow(list: RecyclerView, name: String) =
        (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains(name) }
}
