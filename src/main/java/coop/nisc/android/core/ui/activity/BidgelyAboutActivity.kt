/*
 * Shows the string extra in a scrolling TextView built in code, with no layout resource.
 */
package coop.nisc.android.core.ui.activity

import android.os.Bundle
import android.widget.ScrollView
import android.widget.TextView
import coop.nisc.android.core.R

/** Shows the co-op's description of a usage tool (the BidgelyWidgetText extra). */
class BidgelyAboutActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.bidgely_about_title)
        val text = TextView(this).apply {
            // Padding is given in pixels, not dp, so its size changes with screen density.
            setPadding(32, 32, 32, 32)
            // A missing extra leaves the text empty.
            text = intent.getStringExtra("coop.nisc.android.core.BidgelyWidgetText")
        }
        setContentView(ScrollView(this).apply { addView(text) })
    }
}
