package coop.nisc.android.core.ui.activity

import android.content.Intent
import android.os.Bundle
import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.ActivitySettingsBinding
import coop.nisc.android.core.ui.fragment.UserRegisterFragment

/** The drawer's Settings: security, contact methods, and adding another account to the login. */
class SettingsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setTitle(R.string.settings_title)
        binding.settingsSecurity.setOnClickListener { startActivity(Intent(this, SecuritySettingsActivity::class.java)) }
        binding.settingsContacts.setOnClickListener { startActivity(Intent(this, ManageContactsActivity::class.java)) }
        binding.settingsAddAccount.setOnClickListener {
            startActivity(Intent(this, RegistrationActivity::class.java).putExtra(UserRegisterFragment.AUTHENTICATED, true))
        }
    }
}
