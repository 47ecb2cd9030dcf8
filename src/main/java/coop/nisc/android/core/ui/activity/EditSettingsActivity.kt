package coop.nisc.android.core.ui.activity

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import coop.nisc.android.core.R
import coop.nisc.android.core.extensions.preferences.registeredEmail
import coop.nisc.android.core.pojo.messenger.notification.PrepaidNotification
import coop.nisc.android.core.ui.fragment.PrepaidPreferencesByDaysFragment
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.PrepaidPreferencesViewModel

/** Edits the notification settings of the currentTab extra. The prepaid tab saves the low-balance days chosen; RESULT_OK once saved. */
class EditSettingsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.getStringExtra("currentTab") == PrepaidNotification.TAG) showPrepaidTab(savedInstanceState)
    }

    private fun showPrepaidTab(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_edit_settings_prepaid)
        setTitle(R.string.prepaid_preferences_title)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.edit_settings_prepaid_days, PrepaidPreferencesByDaysFragment()).commitNow()
        }
        val viewModel = ViewModelProvider(this)[PrepaidPreferencesViewModel::class.java]
        viewModel.liveSaved.observe(this, LoadableResourceObserver(
            { removeLoading(); setResult(Activity.RESULT_OK); showMessageDialog(getString(R.string.prepaid_preferences_title), getString(R.string.prepaid_preferences_saved), true, SAVE_TAG) },
            { removeLoading(); showGenericErrorDialog(getString(R.string.prepaid_preferences_failed)) },
            { showLoading() }
        ))
        findViewById<Button>(R.id.edit_settings_save).setOnClickListener {
            currentFocus?.clearFocus()
            viewModel.save(this, preferenceManager.providerPreferences.registeredEmail ?: "")
        }
    }

    companion object {
        private const val SAVE_TAG = "prepaidSaved"
    }
}
