/*
 * Drives the usage screens end to end under Robolectric against the stub server. It covers meter
 * read entry and its checks, the billing-period graph and its summary tab, swipes to earlier and
 * wider ranges, the carousel's day view, meter choice, time-of-use prefetch, demand lines and
 * net-meter generation. The helpers chain together: chooseLocation picks an account's location on
 * the selection screen, and usageHome runs the prefetch by hand and opens the usage home that
 * selection starts. openGraph may first change usage settings, then opens the current billing
 * period graph. Expected values are recomputed from the seed's series by seeded over the graph's
 * current range, so the tests do not depend on the run date.
 */
package coop.nisc.android.core.usage

import android.content.Intent
import android.view.View
import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.R
import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.pojo.reading.ConsumerReadMeterSummary
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.service.ReadMeterService
import coop.nisc.android.core.ui.activity.EnterMeterReadingActivity
import coop.nisc.android.core.ui.activity.SelectAccountForUsageActivity
import coop.nisc.android.core.ui.activity.UsageGraphActivity
import coop.nisc.android.core.ui.activity.UsageHomeActivity
import coop.nisc.android.core.ui.activity.UsageSettingsActivity
import coop.nisc.android.core.ui.fragment.UsageGraphFragment
import coop.nisc.android.core.ui.fragment.UsageSummaryFragment
import coop.nisc.android.core.ui.widget.UsageCarouselWidget
import coop.nisc.android.core.graph.GraphEntryData
import coop.nisc.android.core.pojo.meter.UsagePreferences
import android.content.SharedPreferences
import android.os.Looper
import java.time.Duration
import coop.nisc.android.core.ui.dialog.BaseDialogFragment
import coop.nisc.android.core.server.service.TouUsageFetchService
import android.app.job.JobScheduler
import android.widget.ListView
import android.widget.TextView
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import coop.nisc.android.core.util.FragmentTags
import android.view.ViewGroup
import com.github.mikephil.charting.charts.CombinedChart
import stubserver.StubServer
import coop.nisc.android.core.server.service.UsageFetchService
import coop.nisc.android.core.pojo.utility.UsageFetchManager
import kotlinx.coroutines.runBlocking
import java.time.Instant
import java.time.ZoneId
import coop.nisc.android.core.ui.billing.SignedInScreenTest
import coop.nisc.android.core.ui.dialog.ConfirmationDialogFragment
import coop.nisc.android.core.ui.widget.FloatingEditText
import coop.nisc.android.core.util.UtilNavigationDrawer
import coop.nisc.android.core.util.UtilUsage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.math.BigDecimal

/** Usage screens as the drawer reaches them, against the replacement server. */
@RunWith(RobolectricTestRunner::class)
class UsageScreensTest : SignedInScreenTest() {

    /**
     * This is a getter, so each use gets the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    private fun accounts() = inject(AccountRetrievalModel::class.java).getAccounts(true, false, false, null, null).accounts!!

    @Test
    fun aReadingEnteredIsStoredByTheServer() {
        val screen = enterMeterReading()
        // The read is 900 above the last one, a value validation accepts.
        val read = meterReads().single().previousMeterReading + 900

        submit(screen, read)

        // Submitting starts ReadMeterService by intent, which Robolectric only records, so the
        // test waits for the intent and runs it itself.
        waitFor { shadowOf(app).peekNextStartedService() != null }
        val service = shadowOf(app).nextStartedService
        // Runs the recorded intent through the service's start command.
        Robolectric.buildService(ReadMeterService::class.java, service).create().startCommand(0, 1)
        // Polls the server until its stored unprocessed read equals the submitted one.
        waitFor { meterReads().single().unprocessedMeterReading == read }
    }

    @Test
    fun homesDrawerOpensTheReadingFormOfTheMembersMeter() {
        // Turns meter read entry on for the co-op before the session loads its settings.
        StubServer.state().data.getAsJsonObject("coopConfigurations").getAsJsonObject("cedarcreek")
            .getAsJsonObject("settings").addProperty("enterMeterReadingsEnabled", true)
        startSession()
        val screen = open(EnterMeterReadingActivity::class.java, tapInHomesDrawer(UtilNavigationDrawer.ENTER_METER_READINGS))
        // The form has loaded once it shows the seeded meter's number.
        waitFor { screen.findViewById<TextView>(R.id.meter_reading_meter_number)?.text == "88010001" }
    }

    @Test
    fun aReadingLowerThanTheLastIsQuestionedAndNotSent() {
        // a co-op that checks reads against the usual usage: a lower read counts as a meter rollover, far above it
        val screen = enterMeterReading { it.performHighLowCheck = true; it.averageUsage = BigDecimal(900); it.highPercentage = BigDecimal(50) }
        val last = meterReads().single()

        submit(screen, last.previousMeterReading - 10)

        // The confirmation dialog asks the member about the lower read.
        val dialog = screen.supportFragmentManager.findFragmentByTag("confirmationDialogTag")
        assertTrue(dialog is ConfirmationDialogFragment)
        // No service was started and the server's unprocessed read is unchanged, so nothing was
        // sent.
        assertNull(shadowOf(app).peekNextStartedService())
        assertEquals(last.unprocessedMeterReading, meterReads().single().unprocessedMeterReading)
    }

    @Test
    fun theCurrentBillingPeriodGraphShowsTheSeedsDailyUsage() {
        val graph = openGraph()
        // The bars over the graph's current range must add up to the seed's daily values for the
        // same days.
        assertEquals(seeded(range(graph).start, range(graph).end).sum(), bars(graph), 0.01)
    }

    @Test
    fun theSummaryTabShowsTheUsageAgainOnceTheChangedSettingsAreLoaded() {
        // Demand is turned on in the preferences before the graph opens.
        val graph = openGraph { it.showDemand = true }
        showSummary(graph)
        // Opens the usage settings from the summary; the intent it starts is answered below.
        graph.findViewById<View>(R.id.usage_summary_details_settings_image).performClick()

        // Feeds back result code 1800, the code the settings screen returns on save, after which
        // the summary must load again.
        shadowOf(graph).receiveResult(shadowOf(graph).nextStartedActivityForResult.intent, 1800, null)

        // A filled table container shows the summary displays usage again after reloading.
        assertTrue(loadedSummary(graph).requireView().findViewById<ViewGroup>(R.id.usage_summary_table_container).childCount > 0)
    }

    @Test
    fun theSummaryTotalsOfTheCurrentAndThePreviousBillingPeriodAreThoseOfTheirBars() {
        val graph = openGraph()
        showSummary(graph)
        assertEquals(bars(graph), summaryTotal(graph), 0.01)

        // A swipe to the right moves the graph to the previous billing period.
        swipe(graph, 300f, 0f)

        // The expected total is recomputed over the new range, so both the bars and the summary
        // must follow the swipe.
        val expected = seeded(range(graph).start, range(graph).end).sum()
        assertEquals(expected, bars(graph), 0.01)
        assertEquals(expected, summaryTotal(graph), 0.01)
    }

    @Test
    fun aCarouselDayOpensOnThatDaysUsageAndASwipeRightOnTheDayBefore() {
        // the carousel's first (oldest) day
        val home = usageHome()
        // The first carousel widget is the oldest day.
        val day = views(home).filterIsInstance<UsageCarouselWidget>().first()
        day.performClick()
        val graph = Robolectric.buildActivity(UsageGraphActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        waitFor { chart(graph)?.data?.barData != null }
        // The range from startTime to startTime + 1 catches exactly the seeded day whose midnight
        // is that millisecond.
        assertEquals(seeded(day.startTime, day.startTime + 1).sum(), bars(graph), 0.01)

        swipe(graph, 300f, 0f)

        // The local day before the carousel day; from its midnight to the carousel day's start
        // covers that whole day, even across a daylight saving change.
        val before = Instant.ofEpochMilli(day.startTime).atZone(ZoneId.systemDefault()).toLocalDate().minusDays(1)
        assertEquals(seeded(before.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(), day.startTime).sum(), bars(graph), 0.01)
    }

    @Test
    fun aTouchOnAMeterRowChangesTheMetersTheGraphShows() {
        // the member's location with a second meter
        val location = membersLocation()
        // Adds a copy of the first meter under a new number and base id, and enters it in the
        // location's base-id map as well.
        location.getAsJsonArray("meters").add(location.getAsJsonArray("meters")[0].asJsonObject.deepCopy().apply { addProperty("meterNumber", "88010002"); addProperty("externalBaseId", "MB-8809") })
        location.getAsJsonObject("meterNumbersToExternalMeterBaseIds").addProperty("88010002", "MB-8809")
        val readings = StubServer.state().data.getAsJsonObject("intervalReadings").getAsJsonObject("meters")
        // The second meter gets the first one's readings, so both have data to draw.
        readings.add("88010002", readings.getAsJsonObject("88010001").deepCopy().apply { addProperty("externalBaseId", "MB-8809") })
        val graph = openGraph()
        val spinner = graph.findViewById<View>(R.id.usage_graph_meter_spinner)
        spinner.performClick()
        // This is a lambda because the multi-select dialog and its list only appear after the
        // spinner click is processed.
        val list = { graph.supportFragmentManager.findFragmentByTag(FragmentTags.MULTI_SELECT)?.view?.findViewById<RecyclerView>(R.id.item_list) }
        waitFor { list()?.childCount == 2 }

        val row = list()!!.getChildAt(1)
        // Taps the second row with a down and an up event at its centre, as a real touch delivers
        // them.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { row.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, row.width / 2f, row.height / 2f, 0)) }
        // Lets the main looper process the tap before the rows are read.
        shadowOf(Looper.getMainLooper()).idle()
        // The first row's text names the meter expected to stay shown after the second row was
        // toggled.
        val kept = list()!!.getChildAt(0).findViewById<TextView>(R.id.item_checkbox).text
        graph.supportFragmentManager.findFragmentByTag(FragmentTags.MULTI_SELECT)!!.requireView().findViewById<View>(R.id.ok_button).performClick()

        // The spinner must then name the kept meter.
        assertEquals(kept, spinner.findViewById<TextView>(R.id.multi_select_item_text).text)
    }

    @Test
    fun aLocationWithTimeOfUseMetersPrefetchesItsTimeOfUseReadings() {
        // Marks the member's first meter as time of use before the location is chosen.
        membersLocation().getAsJsonArray("meters")[0].asJsonObject.addProperty("isTou", true)

        chooseLocation()

        // The time-of-use fetch must be queued on the platform JobScheduler under job id 19.
        assertEquals(TouUsageFetchService::class.java.name, app.getSystemService(JobScheduler::class.java).getPendingJob(19)?.service?.className)
    }

    @Test
    fun energyAndDemandChosenDrawsThePeriodsDemandBesideItsBarsAndSummarisesIt() {
        // The energy-and-demand option must be visible for the seeded meter, and it is selected
        // before the save.
        val graph = openGraph(settings = { it.findViewById<View>(R.id.usage_type_energy_and_demand_radiobutton).apply { assertTrue(isShown) }.performClick() })
        // The demand line is drawn after the bars, so the test waits for its points.
        waitFor { line(graph).isNotEmpty() }
        // Over the billing period there is one line point per day, so the points' sum equals the
        // seeded demand for those days.
        val demand = seeded(range(graph).start, range(graph).end, series = "demand")
        assertEquals(demand.sum(), line(graph).sumOf { it.y.toDouble() }, 0.01)
        val periodsBars = bars(graph)
        assertTrue(periodsBars > 0)

        // the year above (once its bars, more than the period's, are drawn): each month's line point is the highest of its days
        swipe(graph, 0f, 300f)
        // The year's bars cover more days than the period's, so a larger sum shows the year has
        // been drawn.
        waitFor { bars(graph) > periodsBars && line(graph).isNotEmpty() }
        val months = line(graph)
        // Each month point carries its interval in its entry data, and its y must be the greatest
        // seeded demand of those days.
        months.forEach { val (start, end) = (it.data as GraphEntryData).entryInterval; assertEquals(seeded(start, end, series = "demand").max(), it.y.toDouble(), 0.01) }
        assertTrue(months.size > 1)

        showSummary(graph)
        // The summary's highest line must show the largest month value, formatted by UtilUsage as
        // the summary formats it.
        waitFor { texts(graph).contains(app.getString(R.string.usage_summary_highest, UtilUsage.formatReading(months.maxOf { it.y.toDouble() }, null, false))) }
    }

    @Test
    fun aNetMetersGenerationIsOfferedAndDrawn() {
        // Account 100202's location has a net meter; consumption and net are clicked so that only
        // generation is drawn.
        val graph = openGraph(account = 100202, settings = { screen ->
            val (consumption, generation, net) = listOf(R.id.usage_settings_consumption_switch, R.id.usage_settings_generation_switch,
                R.id.usage_settings_net_switch).map { screen.findViewById<View>(it) }
            assertTrue(consumption.isShown && generation.isShown && net.isShown)
            consumption.performClick()
            net.performClick()
        })
        // Generation is drawn as negative bars, so the bar sum must equal minus the seeded
        // generation of meter 88020002.
        assertEquals(-seeded(range(graph).start, range(graph).end, "88020002", "generation").sum(), bars(graph), 0.01)
    }

    /** The drawer's Usage entry: the account's location chosen (the member's unless named). */
    private fun chooseLocation(account: Long = ACCOUNT): SelectAccountForUsageActivity {
        // The session is started before the account list, which is filled from it.
        startSession()
        val select = Robolectric.buildActivity(SelectAccountForUsageActivity::class.java,
            Intent(app, SelectAccountForUsageActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).setup().get()
        val list = select.findViewById<ListView>(R.id.account_list)
        // Waits for at least one row, since the account list fills after setup.
        waitFor { list.adapter?.count ?: 0 > 0 }
        // The row is chosen by its text starting with the account number.
        val row = (0 until list.adapter.count).first { list.adapter.getItem(it).toString().startsWith("$account") }
        list.performItemClick(null, row, 0)
        return select
    }

    /**
     * The usage home's current billing period of the account's location opened (with these usage settings, or with
     * these made on the home menu's Usage Settings before), once its graph is drawn.
     */
    private fun openGraph(account: Long = ACCOUNT, settings: ((UsageSettingsActivity) -> Unit)? = null,
                          preferences: (UsagePreferences) -> Unit = {}): UsageGraphActivity {
        // The home screen's current-period card is found by its title text.
        val home = usageHome(account, preferences)
        waitFor { views(home).any { it is TextView && it.text == "Current Billing Period" } }
        // Settings are changed through the home menu: the test waits for the weather switch to
        // show the screen is ready, applies the choice, then saves.
        settings?.let { choose ->
            shadowOf(home).clickMenuItem(R.id.options_menu_usage_settings)
            val screen = Robolectric.buildActivity(UsageSettingsActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
            waitFor { screen.findViewById<View>(R.id.weather_switch).isShown }
            choose(screen)
            screen.findViewById<View>(R.id.save_button).performClick()
        }
        (views(home).first { it is TextView && it.text == "Current Billing Period" }.parent as View).performClick()
        val graph = Robolectric.buildActivity(UsageGraphActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // The graph is ready once its chart has bar data.
        waitFor { chart(graph)?.data?.barData != null }
        return graph
    }

    /** The usage home of the account's location (with these usage settings), its readings prefetched. */
    private fun usageHome(account: Long = ACCOUNT, preferences: (UsagePreferences) -> Unit = {}): UsageHomeActivity {
        val select = chooseLocation(account)
        // Preference changes are saved before the prefetch and the usage home read them.
        UsagePreferences.load(inject(SharedPreferences::class.java)).also(preferences).save(inject(SharedPreferences::class.java))
        // Robolectric's JobScheduler only holds the queued prefetch: run its work as the job does
        val location = accounts().first { it.summary.id.acctNbr == account }.detail.servLocs.first()
        // Fetches the readings and marks the fetch complete by hand; the selection screen's next
        // started activity is then awaited and opened as the usage home.
        runBlocking { Robolectric.buildService(UsageFetchService::class.java).create().get().fetch(location, true) }
        inject(UsageFetchManager::class.java).setUsageFetchComplete()
        waitFor { shadowOf(select).peekNextStartedActivity() != null }
        return Robolectric.buildActivity(UsageHomeActivity::class.java, shadowOf(select).nextStartedActivity).setup().get()
    }

    /** A user's swipe across the graph's chart by (x, y) (right: its previous range, down: the range above), then while the graph says its data is loading. */
    private fun swipe(graph: UsageGraphActivity, x: Float, y: Float) {
        // Sends a fling from (100, 200) to (100 + x, 200 + y) straight to the chart's gesture
        // listener, with a velocity of 2000 along x.
        val down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100f, 200f, 0)
        chart(graph)!!.onChartGestureListener.onChartFling(down, MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100f + x, 200f + y, 0), 2000f, 0f)
        // Waits until the graph reports no data loading under the current preferences.
        waitFor { !graph.isDataLoading(UsagePreferences.load(inject(SharedPreferences::class.java))) }
    }

    /**
     * The current range of the single graph fragment's controller bounds the expected seeded
     * values.
     */
    private fun range(graph: UsageGraphActivity) = graph.supportFragmentManager.fragments.filterIsInstance<UsageGraphFragment>().single().controller.currentViewRange

    /**
     * Sums every bar value of the chart, giving 0 while it has no bar data.
     */
    private fun bars(graph: UsageGraphActivity) = chart(graph)!!.data?.barData?.dataSets.orEmpty().flatMap { it.values }.sumOf { it.y.toDouble() }

    /** The points of the graph's lines (its demand). */
    private fun line(graph: UsageGraphActivity) = chart(graph)!!.data?.lineData?.dataSets.orEmpty().flatMap { it.values }

    /** The graph's info button turns the page to its Summary and Details. */
    private fun showSummary(graph: UsageGraphActivity) {
        graph.findViewById<View>(R.id.info_button).performClick()
        // Idles the main looper for one second so the page change settles.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /** The graph's Summary tab, once it is loaded. */
    private fun loadedSummary(graph: UsageGraphActivity): UsageSummaryFragment {
        // The summary fragment sits in the child fragment managers of the page's fragments.
        val summary = graph.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<UsageSummaryFragment>().single()
        // The summary counts as loaded once its generic progress dialog is gone.
        waitFor { summary.childFragmentManager.findFragmentByTag(BaseDialogFragment.GENERIC_PROGRESS_TAG) == null }
        return summary
    }

    /** The Summary tab's total, once it is loaded. */
    private fun summaryTotal(graph: UsageGraphActivity): Double {
        loadedSummary(graph)
        // Parses the number after "Total: " up to the first space and drops thousands commas;
        // "Total: 1,234.5 kWh" gives 1234.5.
        return texts(graph).first { it.startsWith("Total: ") }.removePrefix("Total: ").substringBefore(" ").replace(",", "").toDouble()
    }

    /** The meter's seeded daily values of this series (the member's meter's usage unless named) over the days that start in [start, end). */
    private fun seeded(start: Long, end: Long, meter: String = "88010001", series: String = "daily"): List<Double> {
        val seed = StubServer.state().data.getAsJsonObject("intervalReadings").getAsJsonObject("meters").getAsJsonObject(meter)
        val firstDay = Instant.ofEpochMilli(seed.get("firstDay").asLong).atZone(ZoneId.systemDefault()).toLocalDate()
        // Day i is firstDay plus i, taken at its local midnight, and the filter keeps the days
        // whose midnight lies in [start, end).
        return seed.getAsJsonArray(series).withIndex().filter { (i, _) ->
            firstDay.plusDays(i.toLong()).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() in start until end
        }.map { it.value.asDouble }.also { assertTrue(it.sum() > 0) }
    }

    private fun views(screen: android.app.Activity) = views(screen.window.decorView)

    /** The stand-in's first service location of the member's account. */
    private fun membersLocation() = StubServer.state().data.getAsJsonArray("accounts").map { it.asJsonObject }
        .first { it.getAsJsonObject("summary").getAsJsonObject("id").get("acctNbr").asLong == ACCOUNT }
        .getAsJsonObject("detail").getAsJsonArray("servLocs")[0].asJsonObject

    /**
     * Returns the first CombinedChart in the view tree, or null before one is built.
     */
    private fun chart(screen: android.app.Activity) = views(screen).filterIsInstance<CombinedChart>().firstOrNull()

    /**
     * Fetches the account's read summaries straight from the server, without going through the
     * screens.
     */
    private fun meterReads(): List<ConsumerReadMeterSummary> =
        SmartHubToothpick.getInjector().getInstance(RestClient::class.java, Secured::class.java)
            .get("${inject(UrlProvider::class.java).get()}/secured/readings/meterReads?accountNumber=$ACCOUNT",
                SimpleResponseHandler(object : TypeToken<List<ConsumerReadMeterSummary>>() {}, inject(Parser::class.java)))

    // as the drawer's meter reading entry starts it
    private fun enterMeterReading(checks: (ConsumerReadMeterSummary) -> Unit = {}): EnterMeterReadingActivity {
        // The session comes first, because the account map and read summaries put into the intent
        // come from it.
        startSession()
        val intent = Intent(app, EnterMeterReadingActivity::class.java)
            .putExtra("coop.nisc.android.core.AccountServiceMap", AccountServiceMap(accounts()))
            .putExtra("ConsumerReadMeterData", ArrayList(meterReads().onEach(checks)))
        val screen = Robolectric.buildActivity(EnterMeterReadingActivity::class.java, intent).setup().get()
        // The form is ready once its confirm button exists.
        waitFor { screen.findViewById<View>(R.id.confirm_meter_read_button) != null }
        return screen
    }

    private fun submit(screen: EnterMeterReadingActivity, read: Long) {
        screen.findViewById<FloatingEditText>(R.id.enter_meter_read_value).setText(read.toString())
        screen.findViewById<View>(R.id.confirm_meter_read_button).performClick()
        // Lets the main looper process everything the confirm click set off.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
