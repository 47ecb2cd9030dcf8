/*
 * Wraps a platform TimePickerDialog opened at the hour and minute that create stores, and forwards
 * the chosen time to the OnTimeSetListener given through setListener.
 */
package coop.nisc.android.core.ui.dialog

import android.app.Dialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.text.format.DateFormat

/** A time picker opened on the given time; the chosen time goes to the listener set on it. */
class TimePickerDialogFragment : BaseDialogFragment() {

    private var listener: TimePickerDialog.OnTimeSetListener? = null

    fun setListener(listener: TimePickerDialog.OnTimeSetListener?) {
        this.listener = listener
    }

    override fun getPageName(): String? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        // is24HourFormat follows the device's clock setting. The hour passed in and back is 0 to
        // 23 in either mode, so 15 shows as 3 PM on a 12-hour device.
        return TimePickerDialog(requireContext(), { view, hour, minute -> listener?.onTimeSet(view, hour, minute) },
            args.getInt(HOUR), args.getInt(MINUTE), DateFormat.is24HourFormat(requireContext()))
    }

    companion object {
        private const val HOUR = "hour"
        private const val MINUTE = "minute"

        @JvmStatic
        fun create(hour: Int, minute: Int): TimePickerDialogFragment = TimePickerDialogFragment().apply {
            arguments = Bundle().apply {
                putInt(HOUR, hour)
                putInt(MINUTE, minute)
            }
        }
    }
}
