/*
 * Builds the settings menu from a view binding. Each row starts its own activity. Security,
 * contacts and paperless rows always show, while the other rows follow the co-op settings flags.
 */
package coop.nisc.android.core.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.ActivitySettingsBinding

/** The drawer's Settings: security, contact methods, contact information, additional users, notifications and meter descriptions (as the co-op offers them). */
class SettingsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setTitle(R.string.settings_title)
        binding.settingsSecurity.setOnClickListener { startActivity(Intent(this, SecuritySettingsActivity::class.java)) }
        binding.settingsContacts.setOnClickListener { startActivity(Intent(this, ManageContactsActivity::class.java)) }
        // Hidden rows still get click listeners, but a row that is GONE cannot be tapped.
        binding.settingsUpdateContactInfo.visibility = if (coopSettings.showUpdateContactInfo) View.VISIBLE else View.GONE
        binding.settingsUpdateContactInfo.setOnClickListener { startActivity(Intent(this, SelectAccountForUpdateBillingAddressActivity::class.java)) }
        // Additional users shows only when the co-op enables managing them.
        binding.settingsAdditionalUsers.visibility = if (coopSettings.showManageAdditionalUsers) View.VISIBLE else View.GONE
        binding.settingsAdditionalUsers.setOnClickListener { startActivity(Intent(this, ManageAdditionalUsersActivity::class.java)) }
        // Notifications shows only when the co-op's showNotifications flag is on.
        binding.settingsNotifications.visibility = if (coopSettings.showNotifications) View.VISIBLE else View.GONE
        binding.settingsNotifications.setOnClickListener { startActivity(Intent(this, ManageNotificationsActivity::class.java)) }
        // Meter descriptions shows only when the co-op allows them to be updated.
        binding.settingsMeterDescriptions.visibility = if (coopSettings.showUpdateMeterDescription) View.VISIBLE else View.GONE
        binding.settingsMeterDescriptions.setOnClickListener { startActivity(Intent(this, SelectAccountForMeterDescriptionActivity::class.java)) }
        // The paperless row is found by id rather than through the binding, and it is shown for
        // every co-op.
        findViewById<View>(R.id.settings_paperless).setOnClickListener { startActivity(Intent(this, PaperBillSettingsActivity::class.java)) }
    }
}
