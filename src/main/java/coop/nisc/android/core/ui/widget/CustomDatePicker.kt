/*
 * Compound view that inflates custom_date_picker into itself, tints the calendar icon with the
 * primary color, and exposes the floating label and date text as strings. Java callers use the
 * open setFloatingText, setText and getText methods. Kotlin callers can also use the floatingText
 * and text properties, which route through those same methods.
 */
package coop.nisc.android.core.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import coop.nisc.android.core.R
import coop.nisc.android.core.annotation.Mockable
import coop.nisc.android.core.util.UtilPrimaryColors

@Mockable
open class CustomDatePicker(context: Context, attributeSet: AttributeSet) :
    ConstraintLayout(context, attributeSet) {

    private lateinit var floatingLabel: TextView
    private lateinit var labelText: TextView
    private lateinit var calendar: ImageView

    init {
        // attachToRoot is true, so the layout's views become children of this view and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.custom_date_picker, this, true)

        floatingLabel = findViewById(R.id.date_label)
        labelText = findViewById(R.id.date_picker_text)
        calendar = findViewById(R.id.calendar_image)

        UtilPrimaryColors.setSVGAsPrimaryColor(calendar)
    }

    open fun setFloatingText(text: String) {
        floatingLabel.text = text
    }

    // Kotlin callers use the label and the date text as properties
    var floatingText: String
        /**
         * The JvmName annotations keep these accessors from clashing on the JVM with
         * setFloatingText and getText.
         */
        @JvmName("floatingTextProperty") get() = floatingLabel.text.toString()
        /**
         * Writes go through setFloatingText, so an override of that method also changes property
         * writes.
         */
        @JvmName("floatingTextPropertySet") set(value) = setFloatingText(value)

    val text: String
        @JvmName("textProperty") get() = getText()

    open fun setText(text: String) {
        labelText.text = text
    }

    open fun getText(): String {
        return labelText.text.toString()
    }

    /**
     * Only the date text changes color; the floating label and calendar icon keep theirs.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        val color = if (enabled) {
            Color.BLACK
        } else {
            ContextCompat.getColor(context, R.color.light_gray)
        }
        labelText.setTextColor(color)
    }

}
