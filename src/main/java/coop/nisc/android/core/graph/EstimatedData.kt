/*
 * Holds chart entries together with flags marking them as estimated or edited.
 */
package coop.nisc.android.core.graph

import com.github.mikephil.charting.data.Entry

data class EstimatedData(
    val estimatedEntries: List<Entry>,
    val isEstimated: Boolean,
    val isEdited: Boolean
) {
}
