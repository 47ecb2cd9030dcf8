/*
 * Button that reads the custom isPrimary and isSecondary XML attributes once at construction,
 * styles itself through UtilPrimaryColors, and dims itself when disabled. The coop detail comes
 * from the Toothpick injector's ConfigurationManager during init, so the injector must be set up
 * before this view is inflated.
 */
package coop.nisc.android.core.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.Button

import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.utility.ConfigurationManager
import coop.nisc.android.core.pojo.utility.CoopDetail
import coop.nisc.android.core.util.UtilPrimaryColors

class CustomButton(context: Context, attributeSet: AttributeSet) : Button(context, attributeSet) {

    var isPrimary = false
    var isSecondary = false

    var coopDetail: CoopDetail? = null

    init {
        coopDetail = SmartHubToothpick.injector.getInstance(ConfigurationManager::class.java).coopDetail

        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CustomButton)

        val count = typedArray.indexCount

        // Only attributes written in XML are visited, so unset flags keep their false defaults.
        for (i in 0 until count) {
            when (val attr = typedArray.getIndex(i)) {
                R.styleable.CustomButton_isPrimary -> {
                    isPrimary = typedArray.getBoolean(attr, false)
                }
                R.styleable.CustomButton_isSecondary -> {
                    isSecondary = typedArray.getBoolean(attr, false)
                }
            }
        }

        typedArray.recycle()

        setup()

    }

    private fun setup() {

        // Primary wins when both flags are set. This runs only from init, so changing the flags
        // afterwards does not restyle the button.
        if (isPrimary) {

            UtilPrimaryColors.setAsPrimaryButton(this)

        } else if (isSecondary) {

            UtilPrimaryColors.setAsSecondaryButton(this)

        }

    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Disabled buttons draw at 40% opacity; enabling restores full opacity.
        alpha = if (enabled) {
            1.0f
        } else {
            0.4f
        }
    }

}
