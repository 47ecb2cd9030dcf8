/*
 * Runs the whole PaymentDetailsActivity flow unchanged and only replaces the title. The title is
 * set after super.onCreate, so it wins over the parent's.
 */
package coop.nisc.android.core.ui.activity

import android.os.Bundle

import coop.nisc.android.core.R

/** Pays the prepaid accounts of the AccountServiceMap extra: the payment screen, titled for prepay. */
class PrepayBalancesActivity : PaymentDetailsActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.prepay_balances_title)
    }
}
