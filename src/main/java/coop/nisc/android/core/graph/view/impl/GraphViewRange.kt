/*
 * Base for parcelable chart ranges; subclasses supply start, end and last for the current offset.
 */
package coop.nisc.android.core.graph.view.impl

import android.os.Parcelable
import coop.nisc.android.core.pojo.reading.BillingPeriod
import java.util.Date

/**
 * A chart range counted in whole units from the present (all times server time): offset 0 is the
 * current unit, -1 the one before.
 */
abstract class GraphViewRange : Parcelable {
    abstract var offset: Int
    abstract val start: Long
    abstract val end: Long
    abstract val last: Long

    /** Only ranges built on billing periods have one. */
    open val currentBillingPeriod: BillingPeriod?
        get() = null

    abstract fun getOffsetFromDate(date: Date): Int

    /**
     * The base step never refuses: it moves by one and returns true. A subclass may override it to
     * stop at a limit and return false.
     */
    open fun incOffset(): Boolean {
        offset++
        return true
    }

    /**
     * The mirror of incOffset: offset 0 becomes -1, the unit before the current one.
     */
    open fun decOffset(): Boolean {
        offset--
        return true
    }
}
