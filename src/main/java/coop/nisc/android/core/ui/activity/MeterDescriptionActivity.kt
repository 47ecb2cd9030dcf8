/*
 * Builds its form in code: one text field per meter of the ServiceLocation extra, pre-filled from
 * the profile's custom description map. Save writes the edited map into a copy of the profile
 * through MeterDescriptionViewModel. On success it re-initialises the stored profile on a
 * background thread, then finishes with RESULT_OK.
 */
package coop.nisc.android.core.ui.activity

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.lifecycle.ViewModelProvider
import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation
import coop.nisc.android.core.pojo.userprofile.UserProfileManager
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.MeterDescriptionViewModel
import kotlin.concurrent.thread

/** Lets the member name the meters of a service location; the names are kept in the user profile. */
class MeterDescriptionActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.meter_description_title)
        // A missing extra yields no meter fields, leaving only the save button.
        val location: ServiceLocation? = intent.getParcelableExtra("coop.nisc.android.core.ServiceLocation")
        val profileManager = SmartHubToothpick.getInjector().getInstance(UserProfileManager::class.java)
        val profile = profileManager.getUserProfile()
        // Saving writes into this map, so fields left blank drop their entries from it.
        val descriptions = profile.customMeterDescriptionMap ?: HashMap()
        val content = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; setPadding(32, 32, 32, 32) }
        // Pairs each meter number with its field, so save can write each name back under the right
        // number.
        val fields = location?.meters.orEmpty().map { meter ->
            meter.meterNumber to EditText(this).apply {
                // The meter number shows as a hint whenever the field is empty.
                hint = meter.meterNumber
                setText(descriptions[meter.meterNumber])
                content.addView(this)
            }
        }
        val viewModel = ViewModelProvider(this).get(MeterDescriptionViewModel::class.java)
        viewModel.liveMeterDescription.observe(this, LoadableResourceObserver(
            { saved ->
                // the stored profile is read again so the new names show wherever meters are listed
                thread {
                    // Failures are swallowed by runCatching, so the screen still finishes with
                    // RESULT_OK. The saved profile's e-mail is used, with the loaded one as
                    // fallback.
                    runCatching { profileManager.initUserProfile(saved?.emailAddress ?: profile.emailAddress) }
                    runOnUiThread { removeLoading(); setResult(RESULT_OK); finish() }
                }
            },
            { removeLoading(); showGenericErrorDialog(getString(R.string.meter_description_save_error)) },
            { showLoading() }
        ))
        content.addView(Button(this).apply {
            setText(R.string.usage_settings_save)
            setOnClickListener {
                fields.forEach { (number, field) ->
                    val text = field.text.toString().trim()
                    // For example, "  Barn " is stored as "Barn", and an all-space field removes
                    // that meter's name.
                    if (text.isEmpty()) descriptions.remove(number) else descriptions[number] = text
                }
                viewModel.saveMeterDescriptions(profile.copy(customMeterDescriptionMap = descriptions))
            }
        })
        setContentView(ScrollView(this).apply { addView(content) })
    }
}
