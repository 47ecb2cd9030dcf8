/*
 * Picks one of three settings fragments from the intent extras. Only for the prepaid tab, it swaps
 * in a layout with a save button that saves through the prepaid preferences view model. The save
 * result comes back through that view model's observable: success sets RESULT_OK and shows a
 * confirmation, failure shows an error dialog.
 */
package coop.nisc.android.core.ui.activity

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import coop.nisc.android.core.R
import coop.nisc.android.core.extensions.preferences.registeredEmail
import coop.nisc.android.core.pojo.messenger.notification.PrepaidNotification
import coop.nisc.android.core.ui.fragment.EditCondensedSettingsFragment
import coop.nisc.android.core.ui.fragment.EditPowerUsageFragment
import coop.nisc.android.core.ui.fragment.PrepaidPreferencesByDaysFragment
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.PrepaidPreferencesViewModel

/**
 * Edits the notification settings of the currentTab extra: the prepaid tab saves the low-balance days chosen
 * (RESULT_OK once saved); otherwise the contacts to notify of a new power usage alert (thresholds given), else of one category.
 */
class EditSettingsActivity : BaseSinglePaneActivity(R.string.settings_title_edit_manage_contacts) {

    /**
     * Read from the intent on every access, so onCreatePane and onCreate always agree.
     */
    private val prepaidTab get() = intent.getStringExtra("currentTab") == PrepaidNotification.TAG

    /**
     * Order matters: the prepaid tab wins even when thresholds are also given. The condensed
     * fragment is the fallback, and its tag is set as it is created.
     */
    override fun onCreatePane(): Fragment = when {
        prepaidTab -> PrepaidPreferencesByDaysFragment()
        intent.hasExtra("powerUsageThresholds") -> EditPowerUsageFragment()
        else -> EditCondensedSettingsFragment().also { setFragmentTag(EditCondensedSettingsFragment.EDIT_CONDENSED_TAG) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Other tabs keep the base single-pane layout.
        if (prepaidTab) showPrepaidTab()
    }

    private fun showPrepaidTab() {
        // the pane queued for root_container lands in this layout, above its save button
        setContentView(R.layout.activity_edit_settings_prepaid)
        setTitle(R.string.prepaid_preferences_title)
        val viewModel = ViewModelProvider(this)[PrepaidPreferencesViewModel::class.java]
        viewModel.liveSaved.observe(this, LoadableResourceObserver(
            { removeLoading(); setResult(Activity.RESULT_OK); showMessageDialog(getString(R.string.prepaid_preferences_title), getString(R.string.prepaid_preferences_saved), true, SAVE_TAG) },
            { removeLoading(); showGenericErrorDialog(getString(R.string.prepaid_preferences_failed)) },
            { showLoading() }
        ))
        // Focus is cleared before saving. The view model receives this activity and the registered
        // e-mail, which is empty when none is stored.
        findViewById<Button>(R.id.edit_settings_save).setOnClickListener {
            currentFocus?.clearFocus()
            viewModel.save(this, preferenceManager.providerPreferences.registeredEmail ?: "")
        }
    }

    companion object {
        private const val SAVE_TAG = "prepaidSaved"
    }
}
