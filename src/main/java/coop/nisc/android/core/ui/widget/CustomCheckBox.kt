/*
 * Check box tinted with the primary color, parsed once at construction by Color.parseColor, which
 * throws IllegalArgumentException for a string it cannot parse.
 */
package coop.nisc.android.core.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.widget.CheckBox

import coop.nisc.android.core.util.UtilPrimaryColors

class CustomCheckBox(context: Context, attributeSet: AttributeSet?) :
    CheckBox(context, attributeSet) {
    init {
        buttonTintList = ColorStateList.valueOf(Color.parseColor(UtilPrimaryColors.getPrimaryColor()))
    }
}
