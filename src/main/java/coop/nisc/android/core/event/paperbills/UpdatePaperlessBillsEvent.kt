package coop.nisc.android.core.event.paperbills

import coop.nisc.android.core.pojo.account.Account

/**
 * Confirms turning printed bills on or off for one account.
 */
class UpdatePaperlessBillsEvent(val account: Account, val isPrintedBillOn: Boolean)
