/*
 * Groups lists of bar entries alongside per-group color lists and legend label lists.
 */
package coop.nisc.android.core.graph

import com.github.mikephil.charting.data.BarEntry

data class GraphData(
    val barEntryGroups: List<ArrayList<BarEntry>>,
    val colorGroups: List<List<Int>>,
    val legendLabelGroups: List<List<String>>
) {
}
