/*
 * Restarts one router and keeps the screen in step with the reboot. The click only asks the
 * manager to start. All progress text and the button state come from the manager's status for that
 * cpeId, which is observed from the moment the view is created, not just after a click.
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
import coop.nisc.android.core.smarthubwifi.server.WIFIRebootManager
import coop.nisc.android.core.viewmodel.LoadableResource

/** Restarts the router (extra "cpeConfig") and reports when it is back. */
class WIFIRebootActivity : WIFIBaseSinglePaneActivity(R.string.wifi_reboot_title) {

    override fun onCreatePane(): Fragment = RebootFragment()

    class RebootFragment : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val view = inflater.inflate(R.layout.fragment_wifi_action, container, false)
            val cpeConfiguration = requireArguments().getParcelable<CpeConfiguration>("cpeConfig")!!
            val cpeId = cpeConfiguration.cpeId
            val manager = SmartHubToothpick.injector.getInstance(WIFIRebootManager::class.java)
            val message = view.findViewById<TextView>(R.id.wifi_action_message)
            val button = view.findViewById<Button>(R.id.wifi_action_button)
            // The heading shows the router's nickname as given, even when it is empty.
            view.findViewById<TextView>(R.id.wifi_action_title).text = cpeConfiguration.cpeNickName
            message.setText(R.string.wifi_reboot_message)
            button.setText(R.string.wifi_reboot_button)
            button.setOnClickListener {
                // A false return means no new reboot began. The message says an operation is in
                // progress, and the observer below still controls the button.
                if (!manager.reboot(cpeId)) message.setText(R.string.wifi_operation_in_progress)
            }
            manager.getRebootStatus(cpeId).observe(viewLifecycleOwner) { status ->
                when (status?.status) {
                    LoadableResource.Status.LOADING -> message.setText(R.string.wifi_reboot_in_progress)
                    LoadableResource.Status.SUCCESS -> message.setText(R.string.wifi_reboot_done)
                    // The failure text uses the throwable's message, or an empty string when there
                    // is none.
                    LoadableResource.Status.ERROR -> message.text = getString(R.string.wifi_reboot_failed, status.throwable?.message.orEmpty())
                    else -> {}
                }
                // The button is disabled only while LOADING; any other status, null included,
                // enables it. For example, after SUCCESS another reboot can be requested.
                button.isEnabled = status?.status != LoadableResource.Status.LOADING
            }
            return view
        }
    }
}
