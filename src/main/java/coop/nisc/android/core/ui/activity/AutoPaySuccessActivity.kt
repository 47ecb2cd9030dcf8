/*
 * Shows the auto pay result pane for a change type, account and EFT account passed in the intent.
 * Result code 708 from a child screen is passed up with its data and closes this one, and going
 * back reports 706.
 */
package coop.nisc.android.core.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.payment.AutoPayChangeType
import coop.nisc.android.core.pojo.payment.NiscEAcct
import coop.nisc.android.core.ui.fragment.AutoPaySuccessFragment

class AutoPaySuccessActivity : BaseSinglePaneActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.bill_pay_title_manage_auto_pay)
    }
    override fun onCreatePane(): Fragment {
        val changeType = intent.getSerializableExtra("coop.nisc.android.core.autoPayChangeType") as AutoPayChangeType
        val account = intent.getParcelableExtra<Account>("coop.nisc.android.core.Account")!!
        val niscEAcct = intent.getParcelableExtra<NiscEAcct>("coop.nisc.android.core.NiscEAcct")!!
        return AutoPaySuccessFragment.newInstance(changeType, account, niscEAcct)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Passing 708 along lets a chain of screens unwind together: each one that receives it
        // sets the same result and finishes.
        if (resultCode == 708) {
            setResult(708, data)
            finish()
        }
        else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        // Set before super.onBackPressed so the result is in place when the screen finishes.
        setResult(706)
        super.onBackPressed()
    }
}
