/*
 * Shows one router's summary and hands each feature choice to its host. The host is picked up in
 * onAttach if it implements FeatureSetListener. The buttons give it the last loaded configuration
 * and do nothing until a load has succeeded. load fetches the configuration on the IO dispatcher
 * and keeps the operation manager's offline flag in step with the answer. It then fills the view
 * or tells the host the gateway is offline. updateCpeConfig lets the host switch routers and force
 * a fresh load.
 */
package coop.nisc.android.core.smarthubwifi.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.smarthubwifi.model.CpeConfigurationRetrievalModel
import coop.nisc.android.core.smarthubwifi.pojo.CpeConfiguration
import coop.nisc.android.core.smarthubwifi.server.WIFIOperationManager
import coop.nisc.android.core.log.impl.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** A router's hub: its name, and the ways into its alerts, devices, reboot, speed test and settings. */
class WIFIManageDevicesHomeFragment : Fragment() {

    /**
     * Implemented by the host activity. Each call receives the configuration last shown, except
     * showGatewayOffline, which gets one built from the cpeId alone.
     */
    interface FeatureSetListener {
        fun showAlerts(cpeConfiguration: CpeConfiguration)
        fun showConnectedDevices(cpeConfiguration: CpeConfiguration)
        fun rebootRouter(cpeConfiguration: CpeConfiguration)
        fun speedTest(cpeConfiguration: CpeConfiguration)
        fun wifiSettings(cpeConfiguration: CpeConfiguration)
        fun showGatewayOffline(cpeConfiguration: CpeConfiguration)
    }

    private var listener: FeatureSetListener? = null
    /**
     * Null until the first successful load; every button checks it, so taps before then are
     * ignored.
     */
    private var cpeConfiguration: CpeConfiguration? = null
    private lateinit var cpeId: String
    private lateinit var nameView: TextView
    private lateinit var statusView: TextView
    private lateinit var alertsButton: Button
    private lateinit var devicesButton: Button
    private lateinit var rebootButton: Button
    private lateinit var speedTestButton: Button
    private lateinit var settingsButton: Button

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the interface leaves listener null, so every button and
        // the offline callback do nothing.
        listener = context as? FeatureSetListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_wifi_manage_devices_home, container, false)
        // A missing argument becomes an empty id, which load still passes to the model.
        cpeId = arguments?.getString("cpeId").orEmpty()
        nameView = view.findViewById(R.id.cpe_name)
        statusView = view.findViewById(R.id.cpe_status)
        alertsButton = view.findViewById(R.id.alerts_button)
        devicesButton = view.findViewById(R.id.connected_devices_button)
        rebootButton = view.findViewById(R.id.reboot_button)
        speedTestButton = view.findViewById(R.id.speed_test_button)
        settingsButton = view.findViewById(R.id.wifi_settings_button)
        alertsButton.setOnClickListener { cpeConfiguration?.let { listener?.showAlerts(it) } }
        devicesButton.setOnClickListener { cpeConfiguration?.let { listener?.showConnectedDevices(it) } }
        rebootButton.setOnClickListener { cpeConfiguration?.let { listener?.rebootRouter(it) } }
        speedTestButton.setOnClickListener { cpeConfiguration?.let { listener?.speedTest(it) } }
        settingsButton.setOnClickListener { cpeConfiguration?.let { listener?.wifiSettings(it) } }
        // The first load passes false for forceRefresh; only updateCpeConfig passes true.
        load(false)
        return view
    }

    /** Reloads the router from the server, e.g. after a screen it opened changed it. */
    fun updateCpeConfig(cpeId: String?) {
        // A null or empty id keeps the current router, so the call just reloads it.
        if (!cpeId.isNullOrEmpty()) this.cpeId = cpeId
        load(true)
    }

    private fun load(forceRefresh: Boolean) {
        // This is set on every load, so a reload shows loading beside the last shown name and
        // counts.
        statusView.setText(R.string.wifi_loading)
        val injector = SmartHubToothpick.injector
        val model = injector.getInstance(CpeConfigurationRetrievalModel::class.java)
        val operationManager = injector.getInstance(WIFIOperationManager::class.java)
        // It uses the fragment's own lifecycle scope, not the view's, and touches the views from
        // the latest onCreateView.
        lifecycleScope.launch {
            try {
                val configuration = withContext(Dispatchers.IO) { model.getCpeConfiguration(forceRefresh, cpeId) }
                // Any successful answer marks the router online in the operation manager again,
                // even if an earlier load marked it offline.
                operationManager.setCpeOffline(cpeId, false)
                show(configuration)
            } catch (e: Exception) {
                Logger.d(WIFIManageDevicesHomeFragment::class.java, "Router $cpeId not loaded: ${e.message}")
                // The Wi-Fi client turns the router's offline answer (552) into 406.
                if (e is DataProviderException && e.resultCode == 406) {
                    // The previous configuration, if any, stays in cpeConfiguration, so the
                    // buttons keep acting on it.
                    operationManager.setCpeOffline(cpeId, true)
                    statusView.setText(R.string.wifi_router_offline)
                    listener?.showGatewayOffline(CpeConfiguration(cpeId = cpeId))
                } else {
                    // Other failures only show the message, and the offline flag keeps its earlier
                    // value.
                    statusView.text = e.message
                }
            }
        }
    }

    private fun show(configuration: CpeConfiguration) {
        cpeConfiguration = configuration
        // An empty nickname shows the cpeId instead.
        nameView.text = configuration.cpeNickName.ifEmpty { configuration.cpeId }
        statusView.setText(R.string.wifi_router_online)
        // The count includes every alert in the configuration, whatever its severity.
        alertsButton.text = getString(R.string.wifi_alerts_count, configuration.alerts.size)
        // Only active devices are counted; for example, 5 devices with 3 active show 3.
        devicesButton.text = getString(R.string.wifi_connected_devices_count, configuration.connectedDevices.count { it.active })
        // Each feature button shows only when the configuration supports it and is otherwise
        // removed from the layout.
        rebootButton.visibility = if (configuration.rebootEnabled) View.VISIBLE else View.GONE
        speedTestButton.visibility = if (configuration.speedTestHomeEnabled()) View.VISIBLE else View.GONE
        // The settings button needs at least one band in the settings map.
        settingsButton.visibility = if (configuration.wifiSettingsMap.isNotEmpty()) View.VISIBLE else View.GONE
    }
}
