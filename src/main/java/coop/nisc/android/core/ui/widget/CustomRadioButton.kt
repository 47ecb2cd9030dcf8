/*
 * Radio button whose button tint and text color follow its enabled state: primary color and
 * default text color when enabled, light gray for both when disabled.
 */
package coop.nisc.android.core.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.widget.RadioButton

import androidx.core.content.ContextCompat

import coop.nisc.android.core.R
import coop.nisc.android.core.util.UtilPrimaryColors

class CustomRadioButton(context: Context, attributeSet: AttributeSet?) : RadioButton(context, attributeSet) {

    init {
        // Applies colors for the enabled state set at inflation, so a button declared disabled
        // starts out gray.
        updateButtonTintList(enabled = isEnabled)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        updateButtonTintList(enabled)
    }

    private fun updateButtonTintList(enabled: Boolean) {
        if (enabled) {
            // A single-color ColorStateList tints the button the same whether it is checked or
            // not.
            buttonTintList = ColorStateList.valueOf(Color.parseColor(UtilPrimaryColors.getPrimaryColor()))
            setTextColor(ContextCompat.getColor(context, R.color.default_text))
        } else {
            buttonTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.light_gray))
            setTextColor(ContextCompat.getColor(context, R.color.light_gray))
        }
    }

}
