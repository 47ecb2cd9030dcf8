/*
 * Shows one router alert and lets the user trigger its remedy. The fragment reads the router id
 * and the alert from its arguments. It fills the title and text from the alert's self-care action
 * when there is one, and from the alert itself otherwise. The button goes either to a scripted fix
 * or to a fresh check of the router. Both paths disable the button while they run and enable it
 * again on failure. Both end in done, which sets the host activity's result and finishes it.
 */
package coop.nisc.android.core.smarthubwifi.ui.activity

import android.content.Intent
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
import coop.nisc.android.core.smarthubwifi.pojo.Alert
import coop.nisc.android.core.smarthubwifi.pojo.CpeConfiguration
import coop.nisc.android.core.smarthubwifi.server.WIFIAlertManager
import coop.nisc.android.core.smarthubwifi.server.WIFIOperationManager
import coop.nisc.android.core.viewmodel.LoadableResource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One router alert (extras "cpeConfig", "deviceAlert", "isOfflineAlert") with its self-care fix. The
 * fix runs the alert's script on the router; for the offline alert it checks the router again.
 * Either way success returns 1600 with the "cpeId", so the hub reloads the router.
 */
class WIFIDeviceAlertActivity : WIFIBaseSinglePaneActivity(R.string.wifi_alert_title) {

    override fun onCreatePane(): Fragment = AlertFragment()

    class AlertFragment : Fragment() {
        // It is kept from onCreateView so that both click paths and done can name the router.
        private lateinit var cpeId: String
        private lateinit var message: TextView
        private lateinit var button: Button

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val view = inflater.inflate(R.layout.fragment_wifi_action, container, false)
            val arguments = requireArguments()
            // Only the id is kept from the configuration. A missing extra throws here.
            cpeId = arguments.getParcelable<CpeConfiguration>("cpeConfig")!!.cpeId
            val alert = arguments.getParcelable<Alert>("deviceAlert")!!
            val action = alert.selfCareAlertAction
            message = view.findViewById(R.id.wifi_action_message)
            button = view.findViewById(R.id.wifi_action_button)
            // The action's texts win over the alert's own, and a missing solution statement leaves
            // the result line empty.
            view.findViewById<TextView>(R.id.wifi_action_title).text = action?.alertTitle ?: alert.title
            message.text = action?.alertDescription ?: alert.description
            view.findViewById<TextView>(R.id.wifi_action_result).text = action?.solutionStatement
            val script = action?.solutionActionGroovyScriptName
            button.text = action?.solutionActionLabel
            // The button appears only when the action names a script. This keeps the non-null
            // assertion on the fix path from failing, and it also means an offline alert needs a
            // script for its button to show.
            button.visibility = if (script.isNullOrEmpty()) View.GONE else View.VISIBLE
            button.setOnClickListener {
                // The flag is read from the same arguments at click time. When it is absent it
                // reads false, and the script path runs.
                if (arguments.getBoolean("isOfflineAlert")) checkRouter() else runFix(script!!, alert.id)
            }
            return view
        }

        private fun runFix(script: String, alertId: String) {
            val manager = SmartHubToothpick.injector.getInstance(WIFIAlertManager::class.java)
            // A false start shows the operation-in-progress message. The button stays enabled and
            // no status is observed.
            if (!manager.startAlertAction(script, cpeId, alertId)) {
                message.setText(R.string.wifi_operation_in_progress)
                return
            }
            message.setText(R.string.wifi_alert_fix_running)
            button.isEnabled = false
            // The status is observed only after a successful start, and it is tied to the view's
            // lifecycle. LOADING and null leave the screen unchanged.
            manager.getAlertStatus(alertId).observe(viewLifecycleOwner) { status ->
                when (status?.status) {
                    LoadableResource.Status.SUCCESS -> done()
                    LoadableResource.Status.ERROR -> {
                        // The failure text uses the throwable's message, or an empty string when
                        // there is none.
                        message.text = getString(R.string.wifi_alert_fix_failed, status.throwable?.message.orEmpty())
                        button.isEnabled = true
                    }
                    else -> {}
                }
            }
        }

        // Forces a fresh configuration request for the router. Any successful answer counts as
        // back online, so the offline flag is cleared before done runs.
        private fun checkRouter() {
            val injector = SmartHubToothpick.injector
            val model = injector.getInstance(CpeConfigurationRetrievalModel::class.java)
            val operationManager = injector.getInstance(WIFIOperationManager::class.java)
            message.setText(R.string.wifi_loading)
            button.isEnabled = false
            viewLifecycleOwner.lifecycleScope.launch {
                try {
                    withContext(Dispatchers.IO) { model.getCpeConfiguration(true, cpeId) }
                    operationManager.setCpeOffline(cpeId, false)
                    done()
                } catch (e: Exception) {
                    // A DataProviderException with 406 reads as still offline, and any other
                    // exception reads as unreachable. Either way the button returns for another
                    // try.
                    message.setText(if ((e as? DataProviderException)?.resultCode == 406) R.string.wifi_router_still_offline else R.string.wifi_router_unreachable)
                    button.isEnabled = true
                }
            }
        }

        private fun done() {
            // The result is set on the host activity before it finishes, so its caller's
            // onActivityResult sees 1600 together with the cpeId.
            requireActivity().setResult(1600, Intent().putExtra("cpeId", cpeId))
            requireActivity().finish()
        }
    }
}
