package coop.nisc.android.core.ui.activity

import android.content.Intent
import android.os.Bundle
import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.ActivitySettingsBinding

/** The drawer's Settings: security and contact methods. */
class SettingsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setTitle(R.string.settings_title)
        binding.settingsSecurity.setOnClickListener { startActivity(Intent(this, SecuritySettingsActivity::class.java)) }
        binding.settingsContacts.setOnClickListener { startActivity(Intent(this, ManageContactsActivity::class.java)) }
    }
}
