/*
 * Lists a router's active, non-hidden devices from the CpeConfiguration in the fragment's
 * arguments. When the configuration allows it, tapping a device pauses or resumes it. Each tap
 * registers PAUSE_DEVICE with WIFIOperationManager, sends the request and polls its task. It then
 * reads the configuration again and redraws the list from it. Result 1400 with the cpeId is set
 * for the caller, and the operation is released whether the change worked or not.
 */
package coop.nisc.android.core.smarthubwifi.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.smarthubwifi.model.CpeConfigurationRetrievalModel
import coop.nisc.android.core.smarthubwifi.pojo.ConnectedDevice
import coop.nisc.android.core.smarthubwifi.pojo.CpeConfiguration
import coop.nisc.android.core.smarthubwifi.pojo.PollAction
import coop.nisc.android.core.smarthubwifi.server.WIFIOperationManager
import coop.nisc.android.core.smarthubwifi.server.WIFIOperationType
import coop.nisc.android.core.smarthubwifi.server.WIFIPollService
import coop.nisc.android.core.smarthubwifi.server.provider.WIFIPollProvider
import coop.nisc.android.core.smarthubwifi.server.provider.WIFIUpdateConnectedDevicesProvider
import coop.nisc.android.core.smarthubwifi.ui.adapter.ConnectedDeviceViewHolder
import coop.nisc.android.core.smarthubwifi.util.UtilWifi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The devices on the router (extra "cpeConfig"). Where the router allows it, tapping a device pauses
 * or resumes its internet; once the router has done so the list is read again and 1400 returned.
 */
class WIFIConnectedDevicesActivity : WIFIBaseSinglePaneActivity(R.string.wifi_connected_devices_title) {

    /**
     * The host adds nothing but this fragment.
     */
    override fun onCreatePane(): Fragment = ConnectedDevicesFragment()

    /**
     * A nested Fragment, so it is built without arguments here and needs them supplied before
     * onCreateView.
     */
    class ConnectedDevicesFragment : Fragment() {
        // Set in onCreateView and replaced in show() after each pause change. Taps always read the
        // latest configuration's id and flags.
        private lateinit var cpeConfiguration: CpeConfiguration
        private lateinit var status: TextView
        private lateinit var list: RecyclerView

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val view = inflater.inflate(R.layout.fragment_wifi_recycler, container, false)
            // "cpeConfig" has to be in the arguments; the !! throws when it is missing.
            cpeConfiguration = requireArguments().getParcelable("cpeConfig")!!
            status = view.findViewById(R.id.wifi_status)
            list = view.findViewById(R.id.wifi_list)
            list.layoutManager = LinearLayoutManager(requireContext())
            show(cpeConfiguration)
            return view
        }

        private fun show(configuration: CpeConfiguration) {
            cpeConfiguration = configuration
            // The device list is copied into a new ArrayList before filtering, so the
            // configuration's own list is passed on only as a copy.
            val devices = UtilWifi.getActiveNonHiddenConnectedDevices(ArrayList(configuration.connectedDevices))
            // The status line shows only when no device remains after filtering.
            status.visibility = if (devices.isEmpty()) View.VISIBLE else View.GONE
            status.setText(R.string.wifi_no_devices)
            // A new adapter every time, so devices and flags come from the configuration just
            // shown.
            list.adapter = DeviceAdapter(devices)
        }

        private fun togglePause(device: ConnectedDevice) {
            val injector = SmartHubToothpick.injector
            val operationManager = injector.getInstance(WIFIOperationManager::class.java)
            val cpeId = cpeConfiguration.cpeId
            // If another operation runs on this router, the tap does nothing at all, not even a
            // message.
            if (!operationManager.addOperationType(cpeId, WIFIOperationType.PAUSE_DEVICE)) return
            status.visibility = View.VISIBLE
            // The message follows the state before the tap: a paused device shows resuming, and an
            // active one shows pausing.
            status.setText(if (device.isPaused) R.string.wifi_device_resuming else R.string.wifi_device_pausing)
            // The coroutine is tied to the fragment's view, so it is cancelled when the view goes
            // away.
            viewLifecycleOwner.lifecycleScope.launch {
                try {
                    // The network calls and the poll run on IO. The result is handled back on the
                    // main thread.
                    val configuration = withContext(Dispatchers.IO) {
                        val task = injector.getInstance(WIFIUpdateConnectedDevicesProvider::class.java)
                            .pauseDevice(cpeId, device.macAddr, !device.isPaused).taskResultInfo
                        if (task != null) {
                            // The poll answer is discarded; the re-read below supplies the new
                            // state.
                            WIFIPollService.pollUntilDone(injector.getInstance(WIFIPollProvider::class.java), PollAction.PAUSE, task.taskId, task.pollIntervalMs)
                        }
                        // Reads the configuration again, so the list shows the router's state
                        // after the change rather than a guess.
                        injector.getInstance(CpeConfigurationRetrievalModel::class.java).getCpeConfiguration(true, cpeId)
                    }
                    // Set only after a successful change, with the router's id.
                    requireActivity().setResult(1400, Intent().putExtra("cpeId", cpeId))
                    show(configuration)
                } catch (e: Exception) {
                    // The old list stays, and only the status line reports the failure with the
                    // exception message.
                    status.text = getString(R.string.wifi_device_pause_failed, e.message.orEmpty())
                } finally {
                    // In finally, so the router is released on success, failure and cancellation
                    // alike.
                    operationManager.removeOperationType(cpeId, WIFIOperationType.PAUSE_DEVICE)
                }
            }
        }

        // Inner, so binding can read the fragment's current configuration and call togglePause.
        private inner class DeviceAdapter(private val devices: List<ConnectedDevice>) : RecyclerView.Adapter<ConnectedDeviceViewHolder>() {
            override fun getItemCount() = devices.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                ConnectedDeviceViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.wifi_connected_device_item, parent, false))

            override fun onBindViewHolder(holder: ConnectedDeviceViewHolder, position: Int) {
                val device = devices[position]
                val name = UtilWifi.getDeviceDisplayName(device).orEmpty()
                // A paused device's name is wrapped in the paused string. Others show the bare
                // name, or an empty one when none is found.
                holder.deviceName.text = if (device.isPaused) getString(R.string.wifi_device_paused, name) else name
                // Missing counters count as 0. For example, 1500000 received and null sent gives
                // 1500000 bytes, which Formatter shortens.
                val bytes = (device.bytesReceived ?: 0L) + (device.bytesSent ?: 0L)
                holder.monthlyUsage.text = Formatter.formatShortFileSize(holder.itemView.context, bytes)
                // The reorder handle is always hidden in this list.
                holder.reorderHandle.visibility = View.GONE
                // The icon is shown and set only when the configuration enables signal strength.
                holder.signalStrength.visibility = if (cpeConfiguration.signalStrengthEnabled) View.VISIBLE else View.GONE
                if (cpeConfiguration.signalStrengthEnabled) holder.signalStrength.setImageResource(device.signalStrengthDrawableId)
                // Paused devices are drawn at half opacity.
                holder.deviceContainer.alpha = if (device.isPaused) 0.5f else 1f
                // A null listener is set when pausing is not allowed, so a recycled row never
                // keeps the click of an earlier binding.
                holder.deviceContainer.setOnClickListener(if (cpeConfiguration.pauseDeviceEnabled) View.OnClickListener { togglePause(device) } else null)
            }
        }
    }
}
