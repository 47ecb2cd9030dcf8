/*
 * Callback for a co-op pick; the item passed may be null.
 */
package coop.nisc.android.core.listener

import coop.nisc.android.core.pojo.utility.CoopDetail

/** Told which co-op (or non-member brand) the user picked. */
interface CoopDetailSelectedListener {
    fun coopDetailSelected(item: CoopDetail?)
}
