/*
 * Tests the usage menus, the energy tool widget screens, the graph settings, meter descriptions
 * and the telecom usage entry, against the stub server under Robolectric. Most tests start from
 * usageIntent, which starts a session and fetches the readings of the test account's first
 * location the way the usage fetch job would. It then marks the fetch complete, loads the
 * location's meters and packs account, location and meters into the extras the usage screens read.
 * open sets the Intent's target class before building the activity, so one Intent can open
 * different screens. bidgelyCoop edits the co-op settings the session loads, so it must run before
 * startSession; usageIntent(bidgely = true) keeps that order.
 */
package coop.nisc.android.core.usage

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.ListView
import android.widget.RadioButton
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import coop.nisc.android.core.R
import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.meter.Meter
import coop.nisc.android.core.pojo.meter.UsagePreferences
import coop.nisc.android.core.pojo.reading.Industry
import coop.nisc.android.core.pojo.usage.bidgely.BidgelyWidgetType
import coop.nisc.android.core.server.provider.DefaultDatabaseIntervalReadingProvider
import coop.nisc.android.core.server.service.UsageFetchService
import coop.nisc.android.core.ui.activity.BidgelyAboutActivity
import coop.nisc.android.core.ui.activity.BidgelyWidgetActivity
import coop.nisc.android.core.ui.activity.HomeActivity
import coop.nisc.android.core.ui.activity.MeterDescriptionActivity
import coop.nisc.android.core.ui.activity.SelectAccountForMeterDescriptionActivity
import coop.nisc.android.core.ui.activity.SelectOptionForUsageActivity
import coop.nisc.android.core.ui.activity.SelectServiceForUsageActivity
import coop.nisc.android.core.ui.activity.SettingsActivity
import coop.nisc.android.core.ui.activity.TelecomUsageActivity
import coop.nisc.android.core.ui.activity.UsageHomeActivity
import coop.nisc.android.core.ui.activity.UsageMeterSelectActivity
import coop.nisc.android.core.ui.activity.UsageSettingsActivity
import coop.nisc.android.core.ui.activity.loadMetersFromReadings
import coop.nisc.android.core.ui.billing.SignedInScreenTest
import coop.nisc.android.core.ui.fragment.MessageDialogFragment
import coop.nisc.android.core.pojo.utility.UsageFetchManager
import coop.nisc.android.core.util.UtilNavigationDrawer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** Usage menus, Bidgely tools, graph settings, meter descriptions and telecom usage. */
@RunWith(RobolectricTestRunner::class)
class UsageMenusTest : SignedInScreenTest() {

    /**
     * Read on each access, so it is the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun theMetersChosenGoToUsageHome() {
        val screen = open(UsageMeterSelectActivity::class.java, usageIntent())
        // A single meter checkbox is expected, already ticked for the location's meter.
        val box = views(screen.findViewById(R.id.meter_container)).filterIsInstance<CheckBox>().single()
        assertTrue(box.text.contains("88010001") && box.isChecked)

        box.isChecked = false
        screen.findViewById<View>(R.id.continue_btn).performClick()
        // With no meter ticked, continue starts nothing.
        assertNull(shadowOf(screen).nextStartedActivity)

        box.isChecked = true
        screen.findViewById<View>(R.id.continue_btn).performClick()
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(UsageHomeActivity::class.java.name, next.component!!.className)
        // The chosen meters travel as a parcelable list under the meters key.
        assertEquals(listOf("88010001"), next.getParcelableArrayListExtra<Meter>(METERS)!!.map { it.meterNumber })
    }

    @Test
    fun aBidgelyToolOfTheOnlyEligibleServiceOpensItsWidget() {
        // With the tool on and a single eligible service, the energy detail option is shown and
        // leads straight to the widget, with no service choice in between.
        val screen = open(SelectOptionForUsageActivity::class.java, usageIntent(bidgely = true))
        val energyDetail = screen.findViewById<TextView>(R.id.energy_detail)
        assertEquals(View.VISIBLE, energyDetail.visibility)

        energyDetail.performClick()
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(BidgelyWidgetActivity::class.java.name, next.component!!.className)
        // Widget type and industry are passed as enum ordinals, and the -1 defaults make a missing
        // extra fail the comparison.
        assertEquals(BidgelyWidgetType.ENERGY_DETAIL.ordinal, next.getIntExtra("coop.nisc.android.core.BidgelyWidgetType", -1))
        assertEquals(Industry.ELECTRIC.ordinal, next.getIntExtra("industries", -1))
    }

    @Test
    fun aLocationTheServerDoesNotFindEligibleGoesStraightToUsageHome() {
        // Removing the first entry of bidgelyEligible before the session starts leaves this
        // location without an eligible service.
        StubServer.state().data.getAsJsonObject("intervalReadings").getAsJsonArray("bidgelyEligible").remove(0)

        val screen = open(SelectOptionForUsageActivity::class.java, usageIntent(bidgely = true))

        // The option screen forwards at once to usage home instead of offering tool options.
        assertEquals(UsageHomeActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun theServiceChosenOpensItsWidget() {
        startSession()
        val account = accounts().first()
        // as the usage menu starts it for a location with two eligible services
        val screen = open(SelectServiceForUsageActivity::class.java, Intent()
            .putExtra(ACCOUNT_EXTRA, account).putExtra(LOCATION, account.detail.servLocs.first())
            .putExtra("industries", arrayListOf(Industry.GAS, Industry.ELECTRIC))
            .putExtra("coop.nisc.android.core.BidgelyWidgetType", BidgelyWidgetType.PROJECTED_BILL))
        val choices = views(screen.findViewById(R.id.industry_group)).filterIsInstance<RadioButton>()
        // The radio buttons are listed electric first, even though the Intent passed gas first.
        assertEquals(listOf(Industry.ELECTRIC.label, Industry.GAS.label), choices.map { it.text.toString() })

        // Index 1 is gas, given the order asserted above.
        choices[1].isChecked = true
        screen.findViewById<View>(R.id.save_button).performClick()
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(BidgelyWidgetActivity::class.java.name, next.component!!.className)
        assertEquals(Industry.GAS.ordinal, next.getIntExtra("industries", -1))
        // The account number goes to the widget as a string, not as a long.
        assertEquals("$ACCOUNT", next.getStringExtra("coop.nisc.android.core.AccountNumber"))
    }

    @Test
    fun theWidgetPageLoadsTheToolAndItsInfoOpensTheAbout() {
        bidgelyCoop()
        startSession()
        val screen = open(BidgelyWidgetActivity::class.java, widgetIntent())
        val web = views(screen.window.decorView).filterIsInstance<android.webkit.WebView>().single()
        // The URL must match exactly: the stub base URL, the widget type's web name, then account,
        // location and industry as query parameters.
        assertEquals("${StubServer.baseUrl()}/ui/usage/widget/${BidgelyWidgetType.ENERGY_DETAIL.webName}?account=$ACCOUNT&serviceLocation=700101&industry=ELECTRIC",
            shadowOf(web).lastLoadedUrl)

        // The info menu item opens the about screen, carrying the tool text set in bidgelyCoop.
        shadowOf(screen).clickMenuItem(R.id.info_item)
        val about = shadowOf(screen).nextStartedActivity
        assertEquals(BidgelyAboutActivity::class.java.name, about.component!!.className)
        assertEquals(TOOL_TEXT, about.getStringExtra("coop.nisc.android.core.BidgelyWidgetText"))
    }

    @Test
    fun aWidgetPageThatFailsToLoadShowsItsError() {
        bidgelyCoop()
        startSession()
        val screen = open(BidgelyWidgetActivity::class.java, widgetIntent())
        val web = views(screen.window.decorView).filterIsInstance<android.webkit.WebView>().single()
        // Calling the client's onReceivedError directly, with a null request and error, is how a
        // failed page load is produced here.
        shadowOf(web).webViewClient.onReceivedError(web, null, null)

        waitFor { screen.supportFragmentManager.findFragmentByTag(MessageDialogFragment.TAG) != null }
        // Casting to DialogFragment gives access to the dialog's window, so the text it shows can
        // be searched.
        val dialog = screen.supportFragmentManager.findFragmentByTag(MessageDialogFragment.TAG) as DialogFragment
        assertTrue(texts(dialog.dialog!!.window!!.decorView).contains(app.getString(R.string.initialize_bidgely_widget_error)))
    }

    @Test
    fun weatherTurnedOnIsWhatTheGraphReads() {
        val screen = open(UsageSettingsActivity::class.java, usageIntent())
        // the chosen co-op's preferences
        val preferences = inject(SharedPreferences::class.java)
        // Weather starts off in the stored usage preferences.
        assertFalse(UsagePreferences.load(preferences).showWeather)
        val weather = screen.findViewById<Switch>(R.id.weather_switch)
        // The switch is awaited until shown before it is changed.
        waitFor { weather.isShown }

        weather.isChecked = true
        screen.findViewById<View>(R.id.save_button).performClick()
        // Saving must set the result code asserted here and store showWeather in the same
        // preferences.
        assertEquals(1800, shadowOf(screen).resultCode)
        assertTrue(UsagePreferences.load(preferences).showWeather)
    }

    @Test
    fun settingsOpensTheMeterDescriptionsOfTheLocationChosen() {
        startSession()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.settings_meter_descriptions).performClick()
        val select = open(SelectAccountForMeterDescriptionActivity::class.java, shadowOf(settings).nextStartedActivity)
        // More than one row is awaited, so the account's row has to be searched for rather than
        // taken by position.
        waitFor { (select.findViewById<ListView>(R.id.account_list)?.adapter?.count ?: 0) > 1 }
        val list = select.findViewById<ListView>(R.id.account_list)
        // The row is picked by its text starting with the account number, and its position is
        // passed as the clicked item.
        list.performItemClick(null, (0 until list.adapter.count).first { list.adapter.getItem(it).toString().startsWith("$ACCOUNT") }, 0)
        val next = shadowOf(select).nextStartedActivity
        assertEquals(MeterDescriptionActivity::class.java.name, next.component!!.className)
        // The Intent carries the whole Account parcel, and its account number must be the chosen
        // one.
        assertEquals(ACCOUNT, next.getParcelableExtra<Account>(ACCOUNT_EXTRA)!!.summary.id.acctNbr)
    }

    @Test
    fun aMeterDescriptionIsSavedInTheProfile() {
        // Only the account is taken from usageIntent, though its session start and readings fetch
        // also run.
        val account = usageIntent().getParcelableExtra<Account>(ACCOUNT_EXTRA)!!
        // as the location choice for meter descriptions starts it
        val screen = open(MeterDescriptionActivity::class.java, Intent()
            .putExtra(ACCOUNT_EXTRA, account).putExtra(LOCATION, account.detail.servLocs.first()))
        views(screen.window.decorView).filterIsInstance<EditText>().single().setText("Barn")
        // The first Button found in the window is clicked to save.
        views(screen.window.decorView).first { it is android.widget.Button }.performClick()

        // The test waits for the screen to finish before reading the profile from the stub server.
        waitFor { screen.isFinishing }
        val profile = StubServer.state().data.getAsJsonArray("users")[0].asJsonObject.getAsJsonObject("profile")
        // The description is stored in the profile's customMeterDescriptionMap, keyed by meter
        // number.
        assertEquals("Barn", profile.getAsJsonObject("customMeterDescriptionMap").get("88010001").asString)
    }

    @Test
    fun aTelecomCoopsUsageEntryOpensTheTelecomAccounts() {
        // a telecom (SIS) co-op: the member's internet account 100404 is its telecom one
        val data = StubServer.state().data
        // availableSystems is replaced by a list holding only SIS, unlike the telecom setup in
        // TroubleTicketsTest, which appends to it.
        data.getAsJsonObject("coopConfigurations").getAsJsonObject("cedarcreek").add("availableSystems", JsonArray().apply { add("SIS") })
        startSession()
        holdTheSeedsCoop()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        waitFor { home.navigationDrawer != null }

        val drawer = views(home.window.decorView).filterIsInstance<ExpandableListView>().single()
        // The usage group is found by the group model's iconName rather than by position.
        val usage = (0 until drawer.expandableListAdapter.groupCount).first {
            (drawer.expandableListAdapter.getGroup(it) as coop.nisc.android.core.model.NavigationDrawerGroupModel).iconName == UtilNavigationDrawer.USAGE }
        // A click on the group row itself, not on a child, is what starts TelecomUsageActivity
        // here.
        drawer.performItemClick(null, usage, drawer.expandableListAdapter.getGroupId(usage))
        val next = shadowOf(home).nextStartedActivity
        assertEquals(TelecomUsageActivity::class.java.name, next.component!!.className)

        val list = open(TelecomUsageActivity::class.java, next).findViewById<ListView>(R.id.account_list)
        waitFor { list.adapter?.count == 1 }
        // The single row must be the telecom account, with its text starting with that account's
        // number.
        assertTrue((list.adapter.getItem(0) as String).startsWith("100404"))
    }

    /**
     * A fresh getAccounts call supplies the list, and a null list fails at the !! operator.
     */
    private fun accounts(): List<Account> = inject(AccountRetrievalModel::class.java).getAccounts(true, false, false, null, null).accounts!!

    /** The Intent the location choice builds once the location's readings are fetched. */
    private fun usageIntent(bidgely: Boolean = false): Intent {
        if (bidgely) bidgelyCoop()
        // the session start keeps the locations the server finds Bidgely-eligible (the seed's: this one, electric)
        startSession()
        // The test account is picked by number, and its first service location is the one whose
        // readings and meters are loaded.
        val account = accounts().first { it.summary.id.acctNbr == ACCOUNT }
        val location = account.detail.servLocs.first()
        // what the usage fetch job does (Robolectric does not run JobIntentService work)
        runBlocking { Robolectric.buildService(UsageFetchService::class.java).create().get().fetch(location, true) }
        // Marking the fetch complete tells any screen that checks it that the readings are ready.
        inject(UsageFetchManager::class.java).setUsageFetchComplete()
        // The meters are derived from the readings just stored for that location.
        val meters = runBlocking { inject(DefaultDatabaseIntervalReadingProvider::class.java).loadMetersFromReadings(location, app) }
        // Account, location and meters go under the keys the usage screens read.
        return Intent().putExtra(ACCOUNT_EXTRA, account).putExtra(LOCATION, location).putExtra(METERS, meters)
    }

    /**
     * Extras for the widget screen: account and location as strings, widget type and industry as
     * ordinals.
     */
    private fun widgetIntent() = Intent()
        .putExtra("coop.nisc.android.core.AccountNumber", "$ACCOUNT")
        .putExtra("coop.nisc.android.core.ServiceLocation", "700101")
        .putExtra("coop.nisc.android.core.BidgelyWidgetType", BidgelyWidgetType.ENERGY_DETAIL.ordinal)
        .putExtra("industries", Industry.ELECTRIC.ordinal)

    /** The co-op offers its Bidgely energy detail tool. */
    private fun bidgelyCoop() {
        val settings = StubServer.state().data.getAsJsonObject("coopConfigurations").getAsJsonObject("cedarcreek").getAsJsonObject("settings")
        // The whole mobileBidgelySettings object is replaced, with only the integration flag,
        // energy detail and its text set.
        settings.add("mobileBidgelySettings", JsonObject().apply {
            addProperty("bidgelyIntegrationEnabled", true)
            addProperty("showEnergyDetail", true)
            addProperty("energyDetailsScreenText", TOOL_TEXT)
        })
    }

    private fun <A : Activity> open(type: Class<A>, intent: Intent): A {
        // setClass points the Intent at the requested type, so an Intent built for one screen or
        // taken from a started activity opens exactly that type.
        val screen = Robolectric.buildActivity(type, intent.setClass(app, type)).setup().get()
        waitFor { true }
        return screen
    }

    /**
     * The Intent extra keys the screens read, plus the tool text checked on the about screen.
     */
    private companion object {
        const val ACCOUNT_EXTRA = "coop.nisc.android.core.Account"
        const val LOCATION = "coop.nisc.android.core.ServiceLocation"
        const val METERS = "coop.nisc.android.core.meters"
        const val TOOL_TEXT = "Your daily energy use, hour by hour."
    }
}
