/*
 * Edits a router's per-band Wi-Fi settings through a settings manager that keeps its state by
 * cpeId. The fragment first drops stale edits unless a save is under way. It then observes the
 * loaded data before calling init, and builds one row per band. On save, every row is copied back
 * into the manager before it is asked whether anything changed. A separate observer of the save
 * result finishes the screen on success or re-enables saving on error.
 */
package coop.nisc.android.core.smarthubwifi.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.smarthubwifi.pojo.WifiBand
import coop.nisc.android.core.smarthubwifi.pojo.WifiSettingsData
import coop.nisc.android.core.smarthubwifi.server.WIFISettingsManager
import coop.nisc.android.core.viewmodel.LoadableResource

/**
 * The router's networks (extra "cpeId"): name, password and on/off per band. Saving sends the
 * change to the router; once it is applied the screen returns 1400 with the "cpeId".
 */
class WIFISettingsActivity : WIFIBaseSinglePaneActivity(R.string.wifi_settings_title) {

    override fun onCreatePane(): Fragment = SettingsFragment()

    class SettingsFragment : Fragment() {
        // One manager instance per fragment serves both the view setup and the click handlers.
        private val manager = SmartHubToothpick.injector.getInstance(WIFISettingsManager::class.java)
        // Maps each band to its row and keeps insertion order, so rows are written back in the
        // order they were shown. It is rebuilt on every successful load.
        private val rows = LinkedHashMap<WifiBand, View>()

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val view = inflater.inflate(R.layout.fragment_wifi_settings, container, false)
            // A missing cpeId extra throws here.
            val cpeId = requireArguments().getString("cpeId")!!
            val status = view.findViewById<TextView>(R.id.wifi_status)
            val bands = view.findViewById<LinearLayout>(R.id.wifi_bands)
            val save = view.findViewById<Button>(R.id.wifi_save_button)
            // Saving stays off until a successful load has built the rows.
            save.isEnabled = false
            // Start from what the router holds now, not from an edit left over from an earlier visit.
            if (!manager.saveInProgress(cpeId)) manager.clearCpe(cpeId)
            manager.getNewData(cpeId).observe(viewLifecycleOwner) { data ->
                when (data?.status) {
                    LoadableResource.Status.LOADING -> status.setText(R.string.wifi_loading)
                    LoadableResource.Status.ERROR -> status.text = data.throwable?.message
                    LoadableResource.Status.SUCCESS -> {
                        status.text = null
                        // Clearing both the views and the map keeps them in step, so a reload
                        // never writes back rows that are no longer shown.
                        bands.removeAllViews()
                        rows.clear()
                        // One row is built per band, in the result's iteration order. A null
                        // result leaves the band area empty.
                        data.result?.forEach { (band, settings) -> rows[band] = addRow(inflater, bands, band, settings) }
                        save.isEnabled = true
                    }
                    null -> {}
                }
            }
            // It runs after the observer is attached, so whatever init posts reaches it.
            manager.init(cpeId)
            save.setOnClickListener {
                // Every row's switch, name and passphrase are written back, changed or not, before
                // the change check.
                rows.forEach { (band, row) ->
                    manager.updateData(cpeId, band,
                        row.findViewById<CompoundButton>(R.id.wifi_band_enabled).isChecked,
                        row.findViewById<EditText>(R.id.wifi_band_ssid).text.toString(),
                        row.findViewById<EditText>(R.id.wifi_band_passphrase).text.toString())
                }
                // An unchanged form only shows a notice and leaves saving enabled. A save that
                // returns false leaves the screen as it is.
                if (!manager.stateHasChanged(cpeId)) {
                    status.setText(R.string.wifi_settings_unchanged)
                } else if (manager.saveSettings(cpeId)) {
                    save.isEnabled = false
                    status.setText(R.string.wifi_settings_saving)
                }
            }
            manager.getLiveUpdateData(cpeId).observe(viewLifecycleOwner) { result ->
                when (result?.status) {
                    LoadableResource.Status.SUCCESS -> {
                        // The 1400 result with the cpeId lets the hub above reload this router.
                        // LOADING and null change nothing.
                        requireActivity().setResult(1400, Intent().putExtra("cpeId", cpeId))
                        requireActivity().finish()
                    }
                    LoadableResource.Status.ERROR -> {
                        // The failure text uses the throwable's message or an empty string, and
                        // saving is enabled again for a retry.
                        status.text = getString(R.string.wifi_settings_failed, result.throwable?.message.orEmpty())
                        save.isEnabled = true
                    }
                    else -> {}
                }
            }
            return view
        }

        private fun addRow(inflater: LayoutInflater, parent: LinearLayout, band: WifiBand, settings: WifiSettingsData): View {
            val row = inflater.inflate(R.layout.wifi_settings_band_item, parent, false)
            // The band's label is looked up by the enum's ordinal, so the string array must list
            // names in WifiBand's declaration order. An array shorter than the enum throws here.
            row.findViewById<TextView>(R.id.wifi_band_name).text = resources.getStringArray(R.array.wifi_band_names)[band.ordinal]
            row.findViewById<CompoundButton>(R.id.wifi_band_enabled).isChecked = settings.ssidEnabled
            row.findViewById<EditText>(R.id.wifi_band_ssid).setText(settings.ssid)
            row.findViewById<EditText>(R.id.wifi_band_passphrase).setText(settings.passphrase)
            parent.addView(row)
            return row
        }
    }
}
