/*
 * Backs a list of meters with one row per entry and a checkbox whose state lives in the entry
 * itself. The adapter reads its own meters list through getCount and getItem instead of
 * ArrayAdapter's internal list. getView reuses rows by keeping a ViewHolder in the view's tag.
 * Toggling a checkbox writes straight into the matching MeterAndCheckedStatus, so callers read
 * selections back from meters.
 */
package coop.nisc.android.core.ui.adapter

import android.content.Context
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.meter.Meter
import coop.nisc.android.core.ui.widget.CustomCheckBox
import kotlinx.parcelize.Parcelize

class MultiMeterSelectAdapter(
    context: Context,
    val meters: ArrayList<MeterAndCheckedStatus>,
    val showIndustry: Boolean
) : ArrayAdapter<MultiMeterSelectAdapter.MeterAndCheckedStatus>(context, R.layout.multi_select_meter_item) {

    /**
     * ArrayAdapter's own list, empty from this constructor, is bypassed; only the contents of
     * meters are shown.
     */
    override fun getCount(): Int {
        return meters.size
    }

    override fun getItem(position: Int): MeterAndCheckedStatus? {
        return meters[position]
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val viewHolder: ViewHolder
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.multi_select_meter_item, parent, false)
            viewHolder = ViewHolder(view)
            view.tag = viewHolder
        } else {
            view = convertView
            // A recycled view carries the ViewHolder stored in its tag when it was inflated.
            viewHolder = convertView.tag as ViewHolder
        }

        // The industry label is appended only when showIndustry is on and a Meter object exists;
        // otherwise only meterNumber is shown.
        getItem(position)?.let { meterAndCheckedStatus ->
            viewHolder.meterNumber.text = if (showIndustry && meterAndCheckedStatus.meter != null) {
                "${meterAndCheckedStatus.meterNumber} (${meterAndCheckedStatus.meter.meterId?.industry?.label})"
            } else {
                meterAndCheckedStatus.meterNumber
            }

            // Cleared first so that setting isChecked on a recycled row does not write into the
            // entry that row showed before.
            viewHolder.copyCheckBox.setOnCheckedChangeListener(null)
            viewHolder.copyCheckBox.isChecked = meterAndCheckedStatus.isChecked
            viewHolder.copyCheckBox.setOnCheckedChangeListener { _, b -> meterAndCheckedStatus.isChecked = b }
        }

        return view
    }

    class ViewHolder(view: View) {
        var copyCheckBox: CustomCheckBox = view.findViewById(R.id.copy_checkbox)
        var meterNumber: TextView = view.findViewById(R.id.meter_number)
    }

    /**
     * Parcelable, so the list with its checked flags can go into a Bundle. isChecked defaults to
     * true, so new entries start selected.
     */
    @Parcelize
    class MeterAndCheckedStatus(val meter: Meter?, val meterNumber: String, var isChecked: Boolean = true) : Parcelable
}
