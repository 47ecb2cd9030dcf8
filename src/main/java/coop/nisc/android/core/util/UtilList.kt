/*
 * Sizes a ListView to the full height of its rows so that no scrolling is needed inside it, using
 * the adapter's rows as they are at the time of the call.
 */
package coop.nisc.android.core.util

import android.view.View
import android.widget.ListView

object UtilList {

    /**
     * Makes [listView] as tall as all its rows (each measured on its own, as rows may differ in
     * height) plus dividers, so it shows every row inside a scrolling parent.
     */
    @JvmStatic
    fun getListViewSizeDifferentItemSize(listView: ListView) {
        val adapter = listView.adapter ?: return
        // AT_MOST lets a row be narrower than the list but never wider than its current width.
        val widthSpec = View.MeasureSpec.makeMeasureSpec(listView.width, View.MeasureSpec.AT_MOST)
        var height = 0
        for (position in 0 until adapter.count) {
            val row = adapter.getView(position, null, listView)
            row.measure(widthSpec, View.MeasureSpec.UNSPECIFIED)
            height += row.measuredHeight
        }
        listView.layoutParams = listView.layoutParams.apply {
            // Dividers sit only between rows: 3 rows of 40 px with 2 px dividers give 120 + 2 * 2
            // = 124, and an empty adapter gives 0.
            this.height = height + listView.dividerHeight * (adapter.count - 1).coerceAtLeast(0)
        }
        listView.requestLayout()
    }
}
