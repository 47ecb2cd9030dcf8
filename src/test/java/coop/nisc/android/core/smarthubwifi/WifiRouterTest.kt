package coop.nisc.android.core.smarthubwifi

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
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WifiRouterTest : StubServerTest() {

    private val configurations get() = inject(CpeConfigurationRetrievalModel::class.java)
    private val pollProvider get() = inject(WIFIPollProvider::class.java)

    /** Signs the member in, then into the Wi-Fi service with the member's token, as the refresh job does. */
    private fun signInToWifi() {
        val oauth = signIn()
        val token = inject(WIFISetupProvider::class.java).memberLogin(MemberLoginPayload(oauth.authorizationToken!!))
        inject(PreferenceManager::class.java).providerPreferences.edit().putString("wifiToken", token.accessToken).commit()
    }

    private fun ssid24() =
        configurations.getCpeConfiguration(true, ROUTER).wifiSettingsMap[WifiBand.WIFI_24G]!!.ssid

    @Test
    fun settingsChangeIsPolledToCompletionThenReadBack() {
        signInToWifi()
        val radio = configurations.getCpeConfiguration(true, ROUTER).wifiSettingsMap[WifiBand.WIFI_24G]!!
        val change = WifiSettingsParameters(radio.copy(ssid = "Rivers-Upstairs"), radio.securityType)
        val request = UpdateWifiSettingsRequest(WifiSettingsActions(wifi_24G = WifiSettingsUxData(change)))

        val task = inject(WIFISettingsProvider::class.java).updateSettings(ROUTER, request, 500).taskResultInfo!!
        assertEquals("Rivers-Home", ssid24())

        val done = runBlocking {
            WIFIPollService.pollUntilDone(pollProvider, PollAction.LIVE_UPDATE, task.taskId, task.pollIntervalMs)
        } as LiveUpdatePollResponse
        assertEquals("Rivers-Upstairs", done.responseObject!!.data.wifi24g!!.uxData!!.ssid)
        assertEquals("Rivers-Upstairs", ssid24())
    }

    @Test
    fun rebootTaskCompletes() {
        signInToWifi()
        val task = inject(WIFIRebootProvider::class.java).reboot(ROUTER, 200).taskResultInfo
        assertNotNull(task)

        val done = runBlocking {
            WIFIPollService.pollUntilDone(pollProvider, PollAction.REBOOT_GATEWAY, task!!.taskId, task.pollIntervalMs)
        } as RebootPollResponse
        assertEquals(true, done.responseObject)
    }

    @Test
    fun pausedDeviceIsReadBackPausedOnceItsTaskIsDone() {
        signInToWifi()
        val tablet = "f0:18:98:44:9c:10"
        val task = inject(WIFIUpdateConnectedDevicesProvider::class.java).pauseDevice(ROUTER, tablet, true).taskResultInfo!!

        val done = runBlocking {
            WIFIPollService.pollUntilDone(pollProvider, PollAction.PAUSE, task.taskId, task.pollIntervalMs)
        } as PausePollResponse
        assertEquals(tablet, done.responseObject!!.pauseStatusList.single().macAddr)
        val devices = configurations.getCpeConfiguration(true, ROUTER).connectedDevices
        assertTrue(devices.single { it.macAddr == tablet }.isPaused)
    }

    @Test
    fun offlineRouterAnswersCpeOffline() {
        signInToWifi()

        val error = assertThrows(DataProviderException::class.java) {
            inject(WIFISetupProvider::class.java).getCachedDeviceFeatureSet(OFFLINE_ROUTER)
        }
        assertEquals(406, error.resultCode)
        assertTrue(error.message!!.contains("Offline"))
    }

    companion object {
        const val ROUTER = "CPE-5001-A"
        const val OFFLINE_ROUTER = "CPE-5001-B"
    }
}
