/*
 * Limits typing to digits with a decimal point by setting a numeric decimal input type when built;
 * it adds no formatting of its own.
 */
package coop.nisc.android.core.ui.widget

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/** A text field for a currency amount (decimal number input). */
class CurrencyField(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {
    init {
        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
    }
}
