package coop.nisc.android.core.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import coop.nisc.android.core.R
import coop.nisc.android.core.smarthubwifi.ui.activity.WIFINonMemberBrandSearchActivity

/** Tells the user their utility does not offer the app; closing it returns to the search, or an internet provider is looked for. */
class UnsupportedCoopActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        setLoggedIn(false)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unsupported_coop)
        findViewById<Button>(R.id.unsupported_coop_ok).setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        findViewById<Button>(R.id.unsupported_coop_wifi).setOnClickListener {
            startActivity(Intent(this, WIFINonMemberBrandSearchActivity::class.java))
        }
    }
}
