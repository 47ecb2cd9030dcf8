package coop.nisc.android.core.ui.widget

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import coop.nisc.android.core.R

/**
 * TouRateView represents a Time of Use rate type switch.
 *
 * @param enabled true if this rate type is currently selected by the user, false otherwise
 */
class TouRateView(rateType: String, val rateName: String, enabled: Boolean, context: Context) : LinearLayout(context) {
    val switch: CustomSwitch

    init {
        // Inflating into this view attaches the layout as its children, so the lookups below find
        // the switch and label.
        LayoutInflater.from(context).inflate(R.layout.time_of_use_rate_type, this)
        findViewById<TextView>(R.id.rate_type_identifier).text = rateName
        switch = findViewById(R.id.rate_type_switch)
        switch.isChecked = enabled
    }

    /**
     * Kept as given and never shown to the user, while rateName fills the label.
     */
    val rateType: String = rateType

    /**
     * Reads the switch live, so it reflects any toggling since construction.
     */
    fun selected () = switch.isChecked
}
