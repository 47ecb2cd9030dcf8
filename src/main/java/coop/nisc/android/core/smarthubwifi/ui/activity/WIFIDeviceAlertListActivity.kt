/*
 * Lists a router's alerts and refreshes them after a fix. At first the fragment shows the
 * configuration passed in its arguments, with no request. Fix screens are started from the
 * activity, so their 1600 results arrive there. The activity passes the result up and tells the
 * fragment to load with a forced refresh. Each show swaps in a fresh adapter over the new alerts,
 * so each row re-reads whether a fix is still running.
 */
package coop.nisc.android.core.smarthubwifi.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.smarthubwifi.model.CpeConfigurationRetrievalModel
import coop.nisc.android.core.smarthubwifi.pojo.Alert
import coop.nisc.android.core.smarthubwifi.pojo.CpeConfiguration
import coop.nisc.android.core.smarthubwifi.server.WIFIAlertManager
import coop.nisc.android.core.smarthubwifi.ui.adapter.DeviceAlertViewHolder
import coop.nisc.android.core.smarthubwifi.util.UtilWifi
import coop.nisc.android.core.viewmodel.LoadableResource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.DateFormat
import java.util.Date

/** The router's alerts (extra "cpeConfig"); one opens its fix, and a fixed alert leaves the list. */
class WIFIDeviceAlertListActivity : WIFIBaseSinglePaneActivity(R.string.wifi_alerts_title) {

    override fun onCreatePane(): Fragment = AlertListFragment()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The default handling runs first, and only a 1600 result changes this screen's own result
        // or reloads it.
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 1600) {
            // The fixed router's data is passed up unchanged, so this screen's caller can reload
            // the same router.
            setResult(1600, data)
            (supportFragmentManager.findFragmentById(R.id.root_container) as? AlertListFragment)?.load(true)
        }
    }

    class AlertListFragment : Fragment() {
        /**
         * It is replaced on every show, so rows and taps use the latest loaded configuration.
         */
        private lateinit var cpeConfiguration: CpeConfiguration
        private lateinit var status: TextView
        private lateinit var list: RecyclerView

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val view = inflater.inflate(R.layout.fragment_wifi_recycler, container, false)
            cpeConfiguration = requireArguments().getParcelable("cpeConfig")!!
            status = view.findViewById(R.id.wifi_status)
            list = view.findViewById(R.id.wifi_list)
            // Without a layout manager the RecyclerView would lay out no rows.
            list.layoutManager = LinearLayoutManager(requireContext())
            // The first display uses the passed configuration as it is; no request is made until
            // load is called.
            show(cpeConfiguration)
            return view
        }

        /**
         * Reads the router's configuration on the IO dispatcher with the given refresh flag and
         * shows it. On failure the old list stays and the status line shows the message. It uses
         * viewLifecycleOwner, so it may only be called while the fragment has a view.
         */
        fun load(forceRefresh: Boolean) {
            val model = SmartHubToothpick.injector.getInstance(CpeConfigurationRetrievalModel::class.java)
            viewLifecycleOwner.lifecycleScope.launch {
                try {
                    show(withContext(Dispatchers.IO) { model.getCpeConfiguration(forceRefresh, cpeConfiguration.cpeId) })
                } catch (e: Exception) {
                    status.visibility = View.VISIBLE
                    status.text = e.message
                }
            }
        }

        private fun show(configuration: CpeConfiguration) {
            cpeConfiguration = configuration
            // The status line shows only when there are no alerts, though its text is set in both
            // cases.
            status.visibility = if (configuration.alerts.isEmpty()) View.VISIBLE else View.GONE
            status.setText(R.string.wifi_no_alerts)
            // A new adapter per show rebinds every row against the new alert list.
            list.adapter = AlertAdapter(configuration.alerts)
        }

        private inner class AlertAdapter(private val alerts: List<Alert>) : RecyclerView.Adapter<DeviceAlertViewHolder>() {
            /**
             * It is fetched once per adapter and queried for each row in onBindViewHolder.
             */
            private val alertManager = SmartHubToothpick.injector.getInstance(WIFIAlertManager::class.java)

            override fun getItemCount() = alerts.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                DeviceAlertViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.wifi_device_alert_item, parent, false))

            override fun onBindViewHolder(holder: DeviceAlertViewHolder, position: Int) {
                val alert = alerts[position]
                // The self-care title is preferred, as on the fix screen's heading.
                holder.alertType.text = alert.selfCareAlertAction?.alertTitle ?: alert.title
                // UtilWifi maps the severity to a colour resource, which is resolved against the
                // row's context.
                holder.alertType.setTextColor(ContextCompat.getColor(holder.root.context, UtilWifi.getAlertSeverityColor(alert.severity)))
                holder.deviceName.text = cpeConfiguration.cpeNickName
                // createTime is read as epoch milliseconds and formatted as a medium date with a
                // short time in the device's locale.
                holder.date.text = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(Date(alert.createTime))
                // A fix still running on the router shows as progress in its row.
                val running = alertManager.getAlertStatus(alert.id).value?.status == LoadableResource.Status.LOADING
                // The status is read once, when the row is bound; a later change shows the next
                // time the row is bound.
                if (running) holder.alertLoadingIndicator.showProgressView() else holder.alertLoadingIndicator.showContentView()
                holder.root.setOnClickListener {
                    // Request code 146 goes through the activity, whose onActivityResult handles
                    // the 1600. No isOfflineAlert extra is sent, so the fix screen takes the
                    // script path.
                    requireActivity().startActivityForResult(Intent(requireContext(), WIFIDeviceAlertActivity::class.java)
                        .putExtra("cpeConfig", cpeConfiguration)
                        .putExtra("deviceAlert", alert), 146)
                }
            }
        }
    }
}
