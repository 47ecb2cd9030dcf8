/*
 * Passes its own extras to SelectAccountForPayByCashActivity and finishes at once, so back from
 * there skips this screen.
 */
package coop.nisc.android.core.ui.activity

import android.content.Intent
import android.os.Bundle

/** Pay by cash from the drawer: goes on to the account choice whose barcode is shown at a retail location. */
class PayByCashActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(Intent(this, SelectAccountForPayByCashActivity::class.java).putExtras(intent))
        finish()
    }
}
