package coop.nisc.android.core.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View

/** A thin line between list groups; its size and margins come from the layout params. */
class ListDivider @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    init {
        setBackgroundColor(Color.LTGRAY)
    }
}
