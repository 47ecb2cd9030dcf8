/*
 * Hosts PayByCashBarcodeFragment as the single pane, titled pay_by_cash_barcode_title.
 */
package coop.nisc.android.core.ui.activity

import androidx.fragment.app.Fragment
import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.PayByCashBarcodeFragment

/** Shows the pay-by-cash barcode of the account extra. */
class PayByCashBarcodeActivity : BaseSinglePaneActivity(R.string.pay_by_cash_barcode_title) {
    override fun onCreatePane(): Fragment = PayByCashBarcodeFragment()
}
