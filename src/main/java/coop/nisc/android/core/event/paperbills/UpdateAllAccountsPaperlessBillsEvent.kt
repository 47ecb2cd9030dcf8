package coop.nisc.android.core.event.paperbills

/**
 * Confirms turning printed bills on or off for every account.
 */
class UpdateAllAccountsPaperlessBillsEvent(val isPrintedBillOn: Boolean)
