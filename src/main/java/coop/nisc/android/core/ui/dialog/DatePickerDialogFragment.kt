package coop.nisc.android.core.ui.dialog

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle

/** A date picker opened on the given date; the chosen date goes to the listener set on it. */
class DatePickerDialogFragment : BaseDialogFragment() {

    private var listener: DatePickerDialog.OnDateSetListener? = null

    fun setListener(listener: DatePickerDialog.OnDateSetListener?) {
        this.listener = listener
    }

    override fun getPageName(): String? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        return DatePickerDialog(requireContext(), { view, year, month, day -> listener?.onDateSet(view, year, month, day) },
            args.getInt(YEAR), args.getInt(MONTH), args.getInt(DAY))
    }

    companion object {
        private const val YEAR = "year"
        private const val MONTH = "month"
        private const val DAY = "day"

        /** month is zero-based, as in Calendar. */
        @JvmStatic
        fun create(year: Int, month: Int, day: Int): DatePickerDialogFragment = DatePickerDialogFragment().apply {
            arguments = Bundle().apply {
                putInt(YEAR, year)
                putInt(MONTH, month)
                putInt(DAY, day)
            }
        }
    }
}
