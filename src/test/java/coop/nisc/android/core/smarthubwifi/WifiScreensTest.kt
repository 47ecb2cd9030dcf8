/*
 * Drives the member's Wi-Fi screens and background router work under Robolectric against
 * StubServer, checking both what the screens show and the server's JSON afterwards. Before each
 * test, signInToWifi starts the session, holds the seed co-op and stores a token from memberLogin
 * under "wifiToken", so screens opened directly can reach the Wi-Fi calls at once. Screens are
 * built by the private open(type, intent), and results are awaited with waitFor, which idles the
 * main looper between checks. ShadowJobIntentService replaces enqueueWork so queued work runs on a
 * worker thread; instrumenting androidx.core.app lets that shadow apply. The router and device
 * helpers read the server's live router and device JSON back.
 */
package coop.nisc.android.core.smarthubwifi

import android.app.Activity
import android.app.Service
import android.app.job.JobScheduler
import android.widget.ExpandableListView
import coop.nisc.android.core.model.NavigationDrawerGroupModel
import coop.nisc.android.core.ui.activity.HomeActivity
import coop.nisc.android.core.ui.activity.LoginActivity
import coop.nisc.android.core.util.UtilNavigationDrawer
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.core.app.JobIntentService
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import coop.nisc.android.core.R
import coop.nisc.android.core.server.handleWork
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.repository.oauth.OAuthRepository
import coop.nisc.android.core.dependencyinjection.provider.NiscMobileRoomDatabaseProvider
import coop.nisc.android.core.smarthubwifi.pojo.Alert
import coop.nisc.android.core.smarthubwifi.pojo.BedtimePCListItem
import coop.nisc.android.core.smarthubwifi.pojo.CpeConfiguration
import coop.nisc.android.core.smarthubwifi.pojo.MemberLoginPayload
import coop.nisc.android.core.smarthubwifi.server.WIFIUpdateBedtimePCService
import coop.nisc.android.core.smarthubwifi.server.WIFIUpdateConnectedDevicesManager
import coop.nisc.android.core.smarthubwifi.server.provider.WIFISetupProvider
import coop.nisc.android.core.smarthubwifi.ui.activity.WIFIConnectedDevicesActivity
import coop.nisc.android.core.smarthubwifi.ui.activity.WIFICpeSelectActivity
import coop.nisc.android.core.smarthubwifi.ui.activity.WIFIDeviceAlertActivity
import coop.nisc.android.core.smarthubwifi.ui.activity.WIFIDeviceAlertListActivity
import coop.nisc.android.core.smarthubwifi.ui.activity.WIFIManageDevicesHomeActivity
import coop.nisc.android.core.smarthubwifi.ui.activity.WIFIRebootActivity
import coop.nisc.android.core.smarthubwifi.ui.activity.WIFISettingsActivity
import coop.nisc.android.core.smarthubwifi.ui.activity.WIFISpeedTestActivity
import coop.nisc.android.core.ui.billing.SignedInScreenTest
import coop.nisc.android.core.viewmodel.LoadableResource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import stubserver.StubServer

/** The member's Wi-Fi screens, from the router list the drawer opens (the token refresh scheduled at sign-in, and the router tasks). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WifiScreensTest.ShadowJobIntentService::class], instrumentedPackages = ["androidx.core.app"])
class WifiScreensTest : SignedInScreenTest() {

    /**
     * Runs before every test here; the first test removes the stored token again so its own
     * sign-in starts without one.
     */
    @Before
    fun signInToWifi() {
        // Must come first: getOAuthToken() below is asserted non-null, so without a started
        // session the !! throws.
        startSession()
        // the co-op chosen is also held (its non-member flag is read)
        holdTheSeedsCoop()
        // what the Wi-Fi token refresh job does with the member's token
        val token = inject(WIFISetupProvider::class.java).memberLogin(MemberLoginPayload(inject(OAuthRepository::class.java).getOAuthToken()!!))
        // commit() writes synchronously, so the token is in preferences before any screen of the
        // test reads it.
        inject(PreferenceManager::class.java).providerPreferences.edit().putString("wifiToken", token.accessToken).commit()
    }

    /** From the start: signing in to a co-op that offers Wi-Fi loads the routers, which the drawer's Wi-Fi entry lists. */
    @Test
    fun routersListedAndOneOpensItsHubWithItsDevices() {
        // Turns the flag on in the server's co-op list; single() fails if the seed has no co-op,
        // or several, with the domain cedarcreek.
        StubServer.state().data.getAsJsonArray("coops").map { it.asJsonObject }
            .single { it.get("domain").asString == "cedarcreek" }.addProperty("smarthubWifiEnabled", true)
        // Read and saved again so the held co-op carries the flag just set; the copy saved in
        // signInToWifi was read before it.
        holdTheSeedsCoop()
        // Without the token from the @Before step, the member starts as if never signed in to
        // Wi-Fi.
        inject(PreferenceManager::class.java).providerPreferences.edit().remove("wifiToken").commit()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.login_email).setText(MEMBER)
        login.findViewById<EditText>(R.id.login_password).setText(PASSWORD)
        login.findViewById<View>(R.id.login_button).performClick()
        // The login runs asynchronously; peek leaves the started intent in place for open() to
        // take below.
        waitFor { shadowOf(login).peekNextStartedActivity() != null }
        // A pending job with id 10 must exist once sign-in has finished.
        assertTrue(context().getSystemService(JobScheduler::class.java).allPendingJobs.any { it.id == 10 })
        val home = open(HomeActivity::class.java, login)
        // navigationDrawer stays null until the home screen has built it, so the menu is read only
        // after this.
        waitFor { home.navigationDrawer != null }
        val menu = home.findViewById<ExpandableListView>(R.id.navigationMenu)
        // Finds the one drawer group whose iconName is SMARTHUB_WIFI; single() fails if it is
        // missing or repeated.
        val wifi = (0 until menu.expandableListAdapter.groupCount)
            .single { (menu.expandableListAdapter.getGroup(it) as NavigationDrawerGroupModel).iconName == UtilNavigationDrawer.SMARTHUB_WIFI }
        // Clicking the group position with its group id acts as a tap on that drawer row.
        menu.performItemClick(null, wifi, menu.expandableListAdapter.getGroupId(wifi))
        val select = open(WIFICpeSelectActivity::class.java, home)
        val list = select.findViewById<ListView>(R.id.wifi_list)
        // The router list is ready once it holds both of the member's routers; row 0 must be
        // ROUTER, as the cpeId check below shows.
        waitFor { list.adapter?.count == 2 }
        list.performItemClick(null, 0, 0)
        // nextStartedActivity consumes the intent; only its cpeId is checked before it is built
        // directly.
        val hubIntent = shadowOf(select).nextStartedActivity
        assertEquals(ROUTER, hubIntent.getStringExtra("cpeId"))

        val hub = Robolectric.buildActivity(WIFIManageDevicesHomeActivity::class.java, hubIntent).setup().get()
        val devicesButton = hub.findViewById<TextView>(R.id.connected_devices_button)
        // The button's text contains "(" only once the devices have loaded, so the name check
        // waits on it.
        waitFor { devicesButton.text.contains("(") }
        assertEquals("Rivers-Home", hub.findViewById<TextView>(R.id.cpe_name).text.toString())
        devicesButton.performClick()
        // The base class's open(type, from) also asserts the started intent names
        // WIFIConnectedDevicesActivity before building it.
        val devices = open(WIFIConnectedDevicesActivity::class.java, shadowOf(hub).nextStartedActivity)
        // rows lays the list out first; an unlaid RecyclerView has no child rows to read.
        assertTrue(rows(devices).contains("Jordans-Phone"))
    }

    /** The router list is asked for off the main thread: the screen is up, still loading, while the server holds its answer. */
    @Test
    fun theRouterListLoadsWhileTheScreenShows() {
        // The test relies on the server taking this same lock before it answers, so no router list
        // can arrive inside the block; the screen must already be up showing its loading text,
        // which only holds if the request is made off the main thread.
        val select = synchronized(StubServer.state()) {
            open(WIFICpeSelectActivity::class.java, Intent()).also {
                assertEquals(it.getString(R.string.wifi_loading), it.findViewById<TextView>(R.id.wifi_status).text.toString())
            }
        }
        val list = select.findViewById<ListView>(R.id.wifi_list)
        // Once the lock is released, the held answer goes out and the list fills with both
        // routers.
        waitFor { list.adapter?.count == 2 }
    }

    @Test
    fun aPausedDeviceIsReadBackPaused() {
        // The configuration is fetched from the server by configuration() and handed in, so the
        // screen needs no router lookup of its own.
        val devices = open(WIFIConnectedDevicesActivity::class.java, Intent().putExtra("cpeConfig", configuration()))
        // the screen is ready once its drawer is built
        waitFor { devices.navigationDrawer != null }
        // Tapping the row named Jordans-Phone pauses that device; first() throws if no laid-out
        // row has that name.
        children(devices).first { it.findViewById<TextView>(R.id.device_name).text == "Jordans-Phone" }.performClick()
        // The row's label gains " (paused)" only after the server's answer is applied; the
        // server's own flag is then read through device().
        waitFor { rows(devices).contains("Jordans-Phone (paused)") }
        assertTrue(device("3c:22:fb:7a:11:02").get("isPaused").asBoolean)
        // After the change the screen's result code must be 1400, the same as after a settings
        // save.
        assertEquals(1400, shadowOf(devices).resultCode)
    }

    @Test
    fun aNetworkNameChangeIsSavedOnTheRouter() {
        // Only the cpeId is passed; the settings screen loads the bands itself.
        val settings = open(WIFISettingsActivity::class.java, Intent().putExtra("cpeId", ROUTER))
        val bands = settings.findViewById<android.view.ViewGroup>(R.id.wifi_bands)
        // The router's bands arrive as four rows; row 0 must be the one saved under
        // radios.wifi_24G, as the final check reads.
        waitFor { bands.childCount == 4 }
        bands.getChildAt(0).findViewById<EditText>(R.id.wifi_band_ssid).setText("Rivers-Upstairs")
        settings.findViewById<View>(R.id.wifi_save_button).performClick()
        // The screen finishes only after the save has returned.
        waitFor { settings.isFinishing }
        assertEquals(1400, shadowOf(settings).resultCode)
        assertEquals("Rivers-Upstairs", router().getAsJsonObject("radios").getAsJsonObject("wifi_24G").get("ssid").asString)
    }

    @Test
    fun aRebootCompletes() {
        val reboot = open(WIFIRebootActivity::class.java, Intent().putExtra("cpeConfig", configuration()))
        reboot.findViewById<View>(R.id.wifi_action_button).performClick()
        val message = reboot.findViewById<TextView>(R.id.wifi_action_message)
        // The done text appears only after the reboot request has completed.
        waitFor { message.text == reboot.getString(R.string.wifi_reboot_done) }
    }

    @Test
    fun theSpeedTestShowsTheRoutersSpeeds() {
        val test = open(WIFISpeedTestActivity::class.java, Intent().putExtra("cpeConfig", configuration()))
        test.findViewById<View>(R.id.wifi_action_button).performClick()
        val message = test.findViewById<TextView>(R.id.wifi_action_message)
        waitFor { message.text == test.getString(R.string.wifi_speed_test_done) }
        // The result joins download and upload with a newline, so the exact string checks both
        // values and their formatting.
        assertEquals("Download: 487.3 Mbps\nUpload: 96.8 Mbps", test.findViewById<TextView>(R.id.wifi_action_result).text.toString())
    }

    @Test
    fun anAlertIsListedAndItsFixClearsIt() {
        // One configuration serves both screens, so the alert passed below is one the list was
        // built from.
        val configuration = configuration()
        val alerts = open(WIFIDeviceAlertListActivity::class.java, Intent().putExtra("cpeConfig", configuration))
        // Read with no wait, so the list must build its rows from the intent's configuration
        // during setup.
        assertEquals("Weak Wi-Fi signal", children(alerts)[0].findViewById<TextView>(R.id.alert_type).text.toString())

        // single() requires the seeded router to hold exactly one alert.
        val alert = open(WIFIDeviceAlertActivity::class.java, Intent().putExtra("cpeConfig", configuration)
            .putExtra("deviceAlert", configuration.alerts.single()))
        alert.findViewById<View>(R.id.wifi_action_button).performClick()
        waitFor { alert.isFinishing }
        // The fix finishes the screen with result code 1600 and empties the router's alerts on the
        // server.
        assertEquals(1600, shadowOf(alert).resultCode)
        assertEquals(0, router().getAsJsonArray("alerts").size())
    }

    @Test
    fun anOfflineRouterOpensTheGatewayOfflineAlert() {
        val hub = Robolectric.buildActivity(WIFIManageDevicesHomeActivity::class.java,
            Intent(context(), WIFIManageDevicesHomeActivity::class.java).putExtra("cpeId", OFFLINE_ROUTER)).setup().get()
        // No click is made: the hub itself starts the alert screen once it finds the router
        // offline.
        waitFor { shadowOf(hub).peekNextStartedActivity() != null }
        val offline = shadowOf(hub).nextStartedActivity
        assertEquals(WIFIDeviceAlertActivity::class.java.name, offline.component!!.className)
        assertTrue(offline.getBooleanExtra("isOfflineAlert", false))
        // The alert passed is the gateway-offline alert, matched by its id.
        assertEquals(Alert.GATEWAY_OFFLINE_ALERT, offline.getParcelableExtra<Alert>("deviceAlert")!!.id)
    }

    /** A bedtime schedule is sent to the router, polled to completion and kept on the device. */
    @Test
    fun aBedtimeScheduleIsSentToTheRouterAndKept() {
        // The same MAC as the device the paused-device test reads back, on ROUTER.
        val bedtime = BedtimePCListItem(enabled = true, macAddr = "3c:22:fb:7a:11:02", sleepHour = 22)
        val devices = inject(WIFIUpdateConnectedDevicesManager::class.java)
        // Returns true at once; the outcome comes later through getBedtimeStatus, which the next
        // line polls.
        assertTrue(devices.updateBedtimePC(ROUTER, bedtime))
        waitFor { devices.getBedtimeStatus(bedtime.macAddr).value?.status == LoadableResource.Status.SUCCESS }
        // The server's bedtimePC entry for the MAC must hold sleepHour 22, and the Room copy must
        // equal the item sent.
        assertEquals(22, router().getAsJsonArray("bedtimePC").map { it.asJsonObject }
            .single { it.get("macAddr").asString == bedtime.macAddr }.get("sleepHour").asInt)
        assertEquals(bedtime, inject(NiscMobileRoomDatabaseProvider::class.java).get().bedTimePcDAO().getBedtimePcByMacAddress(bedtime.macAddr))
    }

    /** One service runs its queued work in turn: the offline router's update is refused while the first one's poll is pending. */
    @Test
    fun bedtimeUpdatesQueuedForTwoRoutersAreEachAnsweredForTheirOwnDevice() {
        val kept = BedtimePCListItem(enabled = true, macAddr = "3c:22:fb:7a:11:02", sleepHour = 22)
        // A device of the offline router, whose update is expected to end in ERROR.
        val refused = BedtimePCListItem(enabled = true, macAddr = "0c:8b:fd:30:21:9e", sleepHour = 23)
        // Built once, on the main thread; the worker thread below runs both items on it in order,
        // as one service's queue would.
        val service = Robolectric.buildService(WIFIUpdateBedtimePCService::class.java).create().get()
        Thread {
            handleWork(service, Intent().putExtra("cpeId", ROUTER).putExtra("updateBedtimePc", kept))
            handleWork(service, Intent().putExtra("cpeId", OFFLINE_ROUTER).putExtra("updateBedtimePc", refused))
        }.start()

        val devices = inject(WIFIUpdateConnectedDevicesManager::class.java)
        waitFor { devices.getBedtimeStatus(kept.macAddr).value?.status == LoadableResource.Status.SUCCESS }
        // No wait of its own: the second update's ERROR must already be set by the time the first
        // reaches SUCCESS.
        assertEquals(LoadableResource.Status.ERROR, devices.getBedtimeStatus(refused.macAddr).value?.status)
    }

    private fun context(): Context = org.robolectric.RuntimeEnvironment.getApplication()

    /**
     * Each call asks the model again; the alert test keeps one result so both of its screens get
     * the same object.
     */
    private fun configuration(): CpeConfiguration =
        inject(coop.nisc.android.core.smarthubwifi.model.CpeConfigurationRetrievalModel::class.java).getCpeConfiguration(true, ROUTER)

    /**
     * setClass changes the passed intent in place, so callers can hand in a bare Intent() holding
     * only extras.
     */
    private fun <A : Activity> open(type: Class<A>, intent: Intent): A =
        Robolectric.buildActivity(type, intent.setClass(context(), type)).setup().get()

    private fun children(activity: Activity): List<View> {
        val list = activity.findViewById<RecyclerView>(R.id.wifi_list)
        // measure(0, 0) passes unspecified specs; the layout that follows gives a 1000 by 4000
        // frame, so rows are bound and attached, and only rows that fit in it are returned.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun rows(activity: Activity) = children(activity).map { it.findViewById<TextView>(R.id.device_name).text.toString() }

    /**
     * Searches every subscriber's routers for ROUTER; single() fails if it is absent or repeated,
     * and since this is the server's live state, changes the app made show up here.
     */
    private fun router(): JsonObject = StubServer.state().data.getAsJsonObject("wifi").getAsJsonArray("subscribers")
        .map { it.asJsonObject }.flatMap { it.getAsJsonArray("routers").map { r -> r.asJsonObject } }
        .single { it.get("cpeId").asString == ROUTER }

    /**
     * Finds the connected device with this MAC on ROUTER; single() fails if none or several match.
     */
    private fun device(macAddr: String): JsonObject =
        router().getAsJsonArray("connectedDevices").map { it.asJsonObject }.single { it.get("macAddr").asString == macAddr }

    /** Runs the Wi-Fi work the screens enqueue on a worker thread, as the system would (Robolectric drops it). */
    @Implements(JobIntentService::class)
    class ShadowJobIntentService {
        companion object {
            @JvmStatic
            @Implementation
            fun enqueueWork(context: Context, component: ComponentName, jobId: Int, work: Intent) {
                // Each enqueued item gets a newly built service and a thread of its own; jobId is
                // not used.
                val start = {
                    @Suppress("UNCHECKED_CAST")
                    val service = Robolectric.buildService(Class.forName(component.className) as Class<Service>).create().get()
                    Thread { handleWork(service, work) }.start()
                }
                // services are built on the main thread, whichever thread enqueues the work (a service may enqueue a poll)
                if (Looper.myLooper() == Looper.getMainLooper()) start() else Handler(Looper.getMainLooper()).post { start() }
            }
        }
    }

    /**
     * The cpeIds of the member's two routers; their server entries are found by these ids.
     */
    companion object {
        const val ROUTER = "CPE-5001-A"
        const val OFFLINE_ROUTER = "CPE-5001-B"
    }
}
