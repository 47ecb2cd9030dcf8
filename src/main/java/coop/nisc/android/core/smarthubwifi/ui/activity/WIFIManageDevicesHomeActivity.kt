/*
 * Hosts the Wi-Fi device management home screen and acts as that fragment's FeatureSetListener.
 * Each feature callback starts a child activity and passes the current CpeConfiguration, or only
 * its cpeId. When a child returns result code 1400 or 1600, the activity finds the home fragment
 * by its tag, tells it to reload that cpeId, and passes 1400 back to its own caller.
 */
package coop.nisc.android.core.smarthubwifi.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import coop.nisc.android.core.R
import coop.nisc.android.core.smarthubwifi.pojo.Alert
import coop.nisc.android.core.smarthubwifi.pojo.CpeConfiguration
import coop.nisc.android.core.smarthubwifi.ui.fragment.WIFIManageDevicesHomeFragment
import coop.nisc.android.core.util.FragmentTags

class WIFIManageDevicesHomeActivity : WIFIBaseSinglePaneActivity(R.string.wifi_manage_devices_title),
    WIFIManageDevicesHomeFragment.FeatureSetListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The title is replaced with the coop's name only for non-members, and only when that name
        // is non-empty. Otherwise the title from the string resource stays.
        val coopDetail = coopDetail
        if (coopDetail != null) {
            val name = coopDetail.name
            if (name != null && nonMember && name.isNotEmpty()) {
                title = name
            }
        }
    }

    override fun onCreatePane(): Fragment {
        // The tag has to be set here so that onActivityResult can later find this fragment with
        // findFragmentByTag.
        setFragmentTag(FragmentTags.WIFI_MANAGE_DEVICE_HOME)
        return WIFIManageDevicesHomeFragment()
    }

    override fun showAlerts(cpeConfiguration: CpeConfiguration) {
        // Alerts and connected devices both use request code 0, and requestCode is not checked
        // when results come back.
        startActivityForResult(Intent(this, WIFIDeviceAlertListActivity::class.java).putExtra("cpeConfig", cpeConfiguration), 0)
    }

    override fun showConnectedDevices(cpeConfiguration: CpeConfiguration) {
        startActivityForResult(Intent(this, WIFIConnectedDevicesActivity::class.java).putExtra("cpeConfig", cpeConfiguration), 0)
    }

    override fun rebootRouter(cpeConfiguration: CpeConfiguration) {
        startActivity(Intent(this, WIFIRebootActivity::class.java).putExtra("cpeConfig", cpeConfiguration))
    }

    override fun speedTest(cpeConfiguration: CpeConfiguration) {
        startActivity(Intent(this, WIFISpeedTestActivity::class.java).putExtra("cpeConfig", cpeConfiguration))
    }

    override fun wifiSettings(cpeConfiguration: CpeConfiguration) {
        // Only the cpeId is passed to the settings screen, not the whole configuration.
        startActivityForResult(Intent(this, WIFISettingsActivity::class.java)
                .putExtra("cpeId", cpeConfiguration.cpeId), 142)
    }

    override fun showGatewayOffline(cpeConfiguration: CpeConfiguration) {
        // The offline alert is built here from the cpeId, and isOfflineAlert marks it as an
        // offline alert.
        startActivityForResult(Intent(this, WIFIDeviceAlertActivity::class.java)
                .putExtra("cpeConfig", cpeConfiguration)
                .putExtra("deviceAlert", Alert.createGatewayOfflineAlert(cpeConfiguration.cpeId))
                .putExtra("isOfflineAlert", true), 145)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Both 1400 and 1600 lead to a refresh, whatever the request code. If data is null,
        // updateCpeConfig receives a null cpeId.
        if (resultCode == 1400 || resultCode == 1600) {
            val wifiManageDevicesHomeFragment = supportFragmentManager.findFragmentByTag(FragmentTags.WIFI_MANAGE_DEVICE_HOME) as? WIFIManageDevicesHomeFragment
            wifiManageDevicesHomeFragment?.updateCpeConfig(data?.getStringExtra("cpeId"))

            // The caller always sees 1400, even when the child returned 1600.
            setResult(1400)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
