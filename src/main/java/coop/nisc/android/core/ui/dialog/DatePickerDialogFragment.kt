/*
 * Wraps a platform DatePickerDialog whose start date and optional bounds come from the arguments
 * that create stores. The user's choice goes to the OnDateSetListener passed to setListener. The
 * dialog's inner DatePicker carries the fragment's tag, so a shared listener can read view.tag to
 * know which field was picked.
 */
package coop.nisc.android.core.ui.dialog

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import java.util.Calendar

/** A date picker opened on the given date; the chosen date goes to the listener set on it. */
class DatePickerDialogFragment : BaseDialogFragment() {

    private var listener: DatePickerDialog.OnDateSetListener? = null

    fun setListener(listener: DatePickerDialog.OnDateSetListener?) {
        this.listener = listener
    }

    override fun getPageName(): String? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        // The listener field is read only when a date is set, so it may be set after the dialog is
        // built. Because the field is not saved, a recreated fragment starts with none.
        return DatePickerDialog(requireContext(), { view, year, month, day -> listener?.onDateSet(view, year, month, day) },
            args.getInt(YEAR), args.getInt(MONTH), args.getInt(DAY)).apply {
            // the listener tells the pickers of one screen apart by the tag the dialog was shown with
            datePicker.tag = tag
            // The bound keys exist only when create received a Calendar for them, so an unbounded
            // side keeps the picker's default range.
            if (args.containsKey(MIN_DATE)) datePicker.minDate = args.getLong(MIN_DATE)
            if (args.containsKey(MAX_DATE)) datePicker.maxDate = args.getLong(MAX_DATE)
        }
    }

    companion object {
        private const val YEAR = "year"
        private const val MONTH = "month"
        private const val DAY = "day"
        private const val MIN_DATE = "minDate"
        private const val MAX_DATE = "maxDate"

        /** month is zero-based, as in Calendar; minDate and maxDate, when given, bound the dates offered. */
        @JvmStatic
        @JvmOverloads
        fun create(year: Int, month: Int, day: Int, minDate: Calendar? = null, maxDate: Calendar? = null): DatePickerDialogFragment = DatePickerDialogFragment().apply {
            arguments = Bundle().apply {
                putInt(YEAR, year)
                putInt(MONTH, month)
                putInt(DAY, day)
                // Bounds are stored as epoch milliseconds, which is the unit DatePicker.minDate
                // and maxDate expect.
                minDate?.let { putLong(MIN_DATE, it.timeInMillis) }
                maxDate?.let { putLong(MAX_DATE, it.timeInMillis) }
            }
        }
    }
}
