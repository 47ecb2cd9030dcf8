/*
 * Builds a horizontal row in code: text that takes all the free width, and a small progress
 * spinner at the end, hidden until setProgressVisible(true).
 */
package coop.nisc.android.core.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.StringRes

/** A clickable list row: text on the left, an optional spinner on the right. */
class ListButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val leftText = TextView(context)
    private val progress = ProgressBar(context, null, android.R.attr.progressBarStyleSmall)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        isClickable = true
        isFocusable = true
        // 16dp converted to pixels for the current screen, applied on all sides.
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
        setPadding(padding, padding, padding, padding)
        val outValue = TypedValue()
        // Gives the theme's touch feedback; a theme without the attribute leaves the row with no
        // background.
        if (context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)) {
            setBackgroundResource(outValue.resourceId)
        }
        // Zero width with weight 1 lets the text fill the row and keeps the spinner at the right
        // edge.
        addView(leftText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        progress.visibility = View.GONE
        addView(progress, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setLeftText(text: CharSequence?) {
        leftText.text = text
    }

    fun setLeftText(@StringRes textRes: Int) {
        leftText.setText(textRes)
    }

    fun setProgressVisible(visible: Boolean) {
        progress.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
