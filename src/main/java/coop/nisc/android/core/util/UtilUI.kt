/*
 * Small view helpers: hiding the soft keyboard, converting dp to pixels through UtilPixel, and
 * testing a button that counts only when it is shown and checked.
 */
package coop.nisc.android.core.util

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CompoundButton

object UtilUI {

    /** Hides the soft keyboard shown for [view]; does nothing without a context or a view. */
    @JvmStatic
    fun hideKeyboard(context: Context?, view: View?) {
        if (context == null || view == null) return
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // The keyboard is hidden through the view's window token, so the view has to be attached
        // to a window for this to take effect.
        inputMethodManager?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** [value] density-independent pixels in pixels. */
    @JvmStatic
    fun getDPForValue(value: Int, context: Context): Int = UtilPixel.convertDpsToPixels(context, value)

    /**
     * A checked button that is invisible or gone counts as not checked.
     */
    @JvmStatic
    fun isVisibleAndChecked(button: CompoundButton): Boolean = button.visibility == View.VISIBLE && button.isChecked
}
