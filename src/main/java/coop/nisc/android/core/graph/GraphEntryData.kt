/*
 * Wraps a reading interval with mutable estimated and edited flags, both defaulting to false.
 */
package coop.nisc.android.core.graph

import coop.nisc.android.core.pojo.reading.Interval

data class GraphEntryData @JvmOverloads constructor(val entryInterval: Interval, var isEstimated: Boolean = false, var isEdited: Boolean = false)
