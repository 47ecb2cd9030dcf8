/*
 * Calls the Wi-Fi providers directly against the stub server, with no screens involved. Each test
 * first signs the member in and trades the OAuth token for a Wi-Fi token stored under wifiToken.
 * Router actions such as a settings change, a reboot or a pause return a task with an id and a
 * poll interval. pollUntilDone follows that task to its final response, and the tests check that
 * the read-back configuration changes only once the task is done. The last two tests check the
 * error an offline router gives and that the scheduled refresh job stores a usable token.
 */
package coop.nisc.android.core.smarthubwifi

import android.app.job.JobParameters
import android.app.job.JobScheduler
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.server.StubServerTest
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.smarthubwifi.model.CpeConfigurationRetrievalModel
import coop.nisc.android.core.smarthubwifi.pojo.LiveUpdatePollResponse
import coop.nisc.android.core.smarthubwifi.pojo.MemberLoginPayload
import coop.nisc.android.core.smarthubwifi.pojo.PausePollResponse
import coop.nisc.android.core.smarthubwifi.pojo.PollAction
import coop.nisc.android.core.smarthubwifi.pojo.RebootPollResponse
import coop.nisc.android.core.smarthubwifi.pojo.UpdateWifiSettingsRequest
import coop.nisc.android.core.smarthubwifi.pojo.WifiBand
import coop.nisc.android.core.smarthubwifi.pojo.WifiSettingsActions
import coop.nisc.android.core.smarthubwifi.pojo.WifiSettingsParameters
import coop.nisc.android.core.smarthubwifi.pojo.WifiSettingsUxData
import coop.nisc.android.core.smarthubwifi.server.WIFIPollService
import coop.nisc.android.core.smarthubwifi.server.provider.WIFIPollProvider
import coop.nisc.android.core.smarthubwifi.server.provider.WIFIRebootProvider
import coop.nisc.android.core.smarthubwifi.server.provider.WIFISettingsProvider
import coop.nisc.android.core.smarthubwifi.server.provider.WIFISetupProvider
import coop.nisc.android.core.smarthubwifi.server.provider.WIFIUpdateConnectedDevicesProvider
import coop.nisc.android.core.smarthubwifi.server.service.WIFILoginRefreshService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sun.misc.Unsafe

@RunWith(RobolectricTestRunner::class)
class WifiRouterTest : StubServerTest() {

    /**
     * Both getters look the object up again on every access instead of caching it, always from the
     * injector of the current test.
     */
    private val configurations get() = inject(CpeConfigurationRetrievalModel::class.java)
    private val pollProvider get() = inject(WIFIPollProvider::class.java)

    /** Signs the member in, then into the Wi-Fi service with the member's token, as the refresh job does. */
    private fun signInToWifi() {
        val oauth = signIn()
        // The !! fails fast if the OAuth response carried no authorization token.
        val token = inject(WIFISetupProvider::class.java).memberLogin(MemberLoginPayload(oauth.authorizationToken!!))
        // commit rather than apply, so the Wi-Fi token is stored before the next provider call
        // reads it.
        inject(PreferenceManager::class.java).providerPreferences.edit().putString("wifiToken", token.accessToken).commit()
    }

    /**
     * Reads the 2.4 GHz band's network name straight from the server on each call, so it shows the
     * router's current state.
     */
    private fun ssid24() =
        configurations.getCpeConfiguration(true, ROUTER).wifiSettingsMap[WifiBand.WIFI_24G]!!.ssid

    @Test
    fun settingsChangeIsPolledToCompletionThenReadBack() {
        signInToWifi()
        val radio = configurations.getCpeConfiguration(true, ROUTER).wifiSettingsMap[WifiBand.WIFI_24G]!!
        // Copies the current radio and changes only its ssid while keeping the security type, so
        // the request differs from the router's state in the name alone.
        val change = WifiSettingsParameters(radio.copy(ssid = "Rivers-Upstairs"), radio.securityType)
        val request = UpdateWifiSettingsRequest(WifiSettingsActions(wifi_24G = WifiSettingsUxData(change)))

        // The call only starts a task: until the task is polled to completion, the 2.4 GHz name
        // still reads the seeded value.
        val task = inject(WIFISettingsProvider::class.java).updateSettings(ROUTER, request, 500).taskResultInfo!!
        assertEquals("Rivers-Home", ssid24())

        // runBlocking holds the test thread until polling returns the final response.
        val done = runBlocking {
            WIFIPollService.pollUntilDone(pollProvider, PollAction.LIVE_UPDATE, task.taskId, task.pollIntervalMs)
        } as LiveUpdatePollResponse
        assertEquals("Rivers-Upstairs", done.responseObject!!.data.wifi24g!!.uxData!!.ssid)
        assertEquals("Rivers-Upstairs", ssid24())
    }

    @Test
    fun rebootTaskCompletes() {
        signInToWifi()
        // taskResultInfo may be null here, so it is asserted non-null before the !! below.
        val task = inject(WIFIRebootProvider::class.java).reboot(ROUTER, 200).taskResultInfo
        assertNotNull(task)

        val done = runBlocking {
            WIFIPollService.pollUntilDone(pollProvider, PollAction.REBOOT_GATEWAY, task!!.taskId, task.pollIntervalMs)
        } as RebootPollResponse
        // A finished reboot task answers with a plain boolean.
        assertEquals(true, done.responseObject)
    }

    @Test
    fun pausedDeviceIsReadBackPausedOnceItsTaskIsDone() {
        signInToWifi()
        val tablet = "f0:18:98:44:9c:10"
        // The third argument is passed as true, and the test then expects this MAC to read back as
        // paused.
        val task = inject(WIFIUpdateConnectedDevicesProvider::class.java).pauseDevice(ROUTER, tablet, true).taskResultInfo!!

        val done = runBlocking {
            WIFIPollService.pollUntilDone(pollProvider, PollAction.PAUSE, task.taskId, task.pollIntervalMs)
        } as PausePollResponse
        // single() also asserts that the response lists exactly one paused device.
        assertEquals(tablet, done.responseObject!!.pauseStatusList.single().macAddr)
        val devices = configurations.getCpeConfiguration(true, ROUTER).connectedDevices
        // The predicate form of single fails if the MAC is missing from the list or appears more
        // than once.
        assertTrue(devices.single { it.macAddr == tablet }.isPaused)
    }

    @Test
    fun offlineRouterAnswersCpeOffline() {
        signInToWifi()

        // assertThrows returns the exception it caught, so its result code and message can be
        // checked next.
        val error = assertThrows(DataProviderException::class.java) {
            inject(WIFISetupProvider::class.java).getCachedDeviceFeatureSet(OFFLINE_ROUTER)
        }
        // The stub answers the offline router with result code 406 and a message that mentions
        // Offline.
        assertEquals(406, error.resultCode)
        assertTrue(error.message!!.contains("Offline"))
    }

    /** The scheduled job trades the member's token for a Wi-Fi token, which then signs the Wi-Fi calls. */
    @Test
    fun theTokenRefreshJobStoresAWifiToken() {
        val prefs = inject(PreferenceManager::class.java).providerPreferences
        // The member's token is stored under oauthToken before the job is scheduled and run.
        prefs.edit().putString("oauthToken", signIn().authorizationToken).commit()
        val app = RuntimeEnvironment.getApplication()
        WIFILoginRefreshService.createJob(app)
        assertTrue(app.getSystemService(JobScheduler::class.java).allPendingJobs.any { it.id == 10 })

        // what the system does when the job is due (the job reads none of its parameters)
        val unsafe = Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as Unsafe
        // create() runs the service's onCreate before onStartJob is called. allocateInstance
        // builds the JobParameters without running a constructor, so all its fields keep default
        // values.
        Robolectric.buildService(WIFILoginRefreshService::class.java).create().get()
            .onStartJob(unsafe.allocateInstance(JobParameters::class.java) as JobParameters)
        // The loop ends when wifiToken is non-empty or after 15 seconds. It never fails by itself;
        // the assertion below decides the outcome.
        val end = System.currentTimeMillis() + 15_000
        while (prefs.getString("wifiToken", "").isNullOrEmpty() && System.currentTimeMillis() < end) Thread.sleep(20)
        // A non-empty subscriber list shows that a Wi-Fi call made after the job ran got data
        // back.
        assertTrue(inject(WIFISetupProvider::class.java).subscribers.data.isNotEmpty())
    }

    companion object {
        /**
         * Router ids from the stub seed: ROUTER answers normally and OFFLINE_ROUTER answers as
         * offline.
         */
        const val ROUTER = "CPE-5001-A"
        const val OFFLINE_ROUTER = "CPE-5001-B"
    }
}
