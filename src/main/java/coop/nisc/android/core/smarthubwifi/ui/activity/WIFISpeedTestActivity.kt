/*
 * Starts the router's own speed test and shows download and upload speeds as they arrive. The
 * click picks the tasks the configuration allows and asks the manager to start. Only then does it
 * subscribe to the speed and status streams for that run. The two speed values are locals of
 * onCreateView, shared by those observers and by showSpeeds, which rebuilds the result line from
 * both.
 */
package coop.nisc.android.core.smarthubwifi.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.smarthubwifi.pojo.CpeConfiguration
import coop.nisc.android.core.smarthubwifi.pojo.SpeedTestTask
import coop.nisc.android.core.smarthubwifi.server.WIFISpeedTestManager
import coop.nisc.android.core.viewmodel.LoadableResource

/** Runs the router's own download/upload tests (extra "cpeConfig") and shows the speeds. */
class WIFISpeedTestActivity : WIFIBaseSinglePaneActivity(R.string.wifi_speed_test_title) {

    override fun onCreatePane(): Fragment = SpeedTestFragment()

    class SpeedTestFragment : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val view = inflater.inflate(R.layout.fragment_wifi_action, container, false)
            val cpeConfiguration = requireArguments().getParcelable<CpeConfiguration>("cpeConfig")!!
            val cpeId = cpeConfiguration.cpeId
            val manager = SmartHubToothpick.injector.getInstance(WIFISpeedTestManager::class.java)
            val message = view.findViewById<TextView>(R.id.wifi_action_message)
            val result = view.findViewById<TextView>(R.id.wifi_action_result)
            val button = view.findViewById<Button>(R.id.wifi_action_button)
            view.findViewById<TextView>(R.id.wifi_action_title).text = cpeConfiguration.cpeNickName
            button.setText(R.string.wifi_speed_test_button)
            // Each value stays empty until its observer receives a speed for the current run.
            var download = ""
            var upload = ""
            fun showSpeeds() {
                result.text = getString(R.string.wifi_speed_test_result, download, upload)
            }
            button.setOnClickListener {
                // Only the tasks the configuration enables are requested. With both flags off the
                // set is empty, and the manager's start call decides what happens.
                val tasks = HashSet<SpeedTestTask>()
                if (cpeConfiguration.speedTestDownloadEnabled) tasks.add(SpeedTestTask.HOME_DOWNLOAD)
                if (cpeConfiguration.speedTestUploadEnabled) tasks.add(SpeedTestTask.HOME_UPLOAD)
                // A false start shows the operation-in-progress message and leaves the button and
                // any earlier observers as they were.
                if (!manager.startSpeedTest(cpeId, tasks)) {
                    message.setText(R.string.wifi_operation_in_progress)
                    return@setOnClickListener
                }
                // Both values are cleared before the new run, so old speeds never show beside new
                // ones.
                download = ""
                upload = ""
                showSpeeds()
                // A new run gets new events: observe them now, before the service posts to them.
                manager.getHomeDownloadSpeed(cpeId)?.observe(viewLifecycleOwner) { download = getString(R.string.wifi_speed_mbps, it?.result); showSpeeds() }
                // The safe calls skip any stream the manager does not return. Each update
                // reformats one speed and redraws both.
                manager.getHomeUploadSpeed(cpeId)?.observe(viewLifecycleOwner) { upload = getString(R.string.wifi_speed_mbps, it?.result); showSpeeds() }
                message.setText(R.string.wifi_speed_test_running)
                button.isEnabled = false
                // Only SUCCESS and ERROR end the run on screen and enable the button again; any
                // other state returns early and leaves it disabled.
                manager.getSpeedTestStatus(cpeId)?.observe(viewLifecycleOwner) { status ->
                    when (status?.status) {
                        LoadableResource.Status.SUCCESS -> message.setText(R.string.wifi_speed_test_done)
                        // The failure text uses the throwable's message, or an empty string when
                        // there is none.
                        LoadableResource.Status.ERROR -> message.text = getString(R.string.wifi_speed_test_failed, status.throwable?.message.orEmpty())
                        else -> return@observe
                    }
                    button.isEnabled = true
                }
            }
            return view
        }
    }
}
