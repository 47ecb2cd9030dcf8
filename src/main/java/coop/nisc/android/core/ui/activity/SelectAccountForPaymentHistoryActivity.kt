/*
 * Reuses the bill history account picker as is, changing only the screen that the chosen account
 * opens.
 */
package coop.nisc.android.core.ui.activity

import android.app.Activity

/** Lists the accounts of the AccountServiceMap extra; the one chosen opens its payment history. */
class SelectAccountForPaymentHistoryActivity : SelectAccountForBillHistoryActivity() {

    override val historyScreen: Class<out Activity> = PaymentHistoryActivity::class.java
}
