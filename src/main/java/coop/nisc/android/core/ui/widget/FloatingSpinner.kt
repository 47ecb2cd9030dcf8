/*
 * Wraps a Spinner in an inflated layout with a floating label above it and a drop-down arrow
 * image. The init block inflates the layout, finds the three views and installs a selection
 * listener. For each selection, that listener decides whether the label shows and whether the
 * optional FloatingSpinnerListener is told. The firstItemIsLabel flag, true by default, makes
 * position 0 a placeholder: selecting it hides the label and reports nothing.
 */
package coop.nisc.android.core.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.Spinner
import android.widget.SpinnerAdapter
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import coop.nisc.android.core.R

class FloatingSpinner(context: Context, attributeSet: AttributeSet) : ConstraintLayout(context, attributeSet) {
    private var floatingLabel: TextView
    var spinner: Spinner
    private val dropDownArrow: ImageView
    /**
     * Receives only non-placeholder selections. When it is null, selections still toggle the label
     * but are not reported anywhere.
     */
    var listener: FloatingSpinnerListener? = null
    private var firstItemIsLabel = true

    init {
        LayoutInflater.from(context).inflate(R.layout.floating_spinner, this, true)
        floatingLabel = findViewById(R.id.floating_text)
        spinner = findViewById(R.id.spinner)
        dropDownArrow = findViewById(R.id.drop_down_image)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // When the first entry acts as a label, hide the floating text and don't report it
                if (position == 0 && firstItemIsLabel) {
                    floatingLabel.visibility = View.GONE
                } else {
                    // Example: with firstItemIsLabel set to false, selecting position 0 lands
                    // here, so the label shows and the listener receives 0.
                    floatingLabel.visibility = View.VISIBLE
                    listener?.onItemSelected(position)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    /**
     * Reads straight from the Spinner, so it returns the placeholder entry while position 0 is
     * selected.
     */
    val selectedItem: Any
        get() = spinner.selectedItem

    interface FloatingSpinnerListener {
        fun onItemSelected(pos: Int)
    }

    fun setFloatingText(text: String) {
        floatingLabel.text = text
    }

    // Kotlin callers also assign the label as a property
    var floatingText: String
        /**
         * The renamed JVM accessors keep the property setter from clashing with the explicit
         * setFloatingText(String) method, which would otherwise have the same JVM signature.
         */
        @JvmName("floatingTextProperty") get() = floatingLabel.text.toString()
        @JvmName("floatingTextPropertySet") set(value) = setFloatingText(value)

    fun setAdapter(adapter: SpinnerAdapter?) {
        spinner.adapter = adapter
    }

    // Kotlin callers pass a FloatingSpinnerListener object as well as a lambda
    @JvmName("setListenerObject")
    fun setListener(listener: FloatingSpinnerListener) {
        this.listener = listener
    }

    /**
     * Wraps the lambda in an anonymous FloatingSpinnerListener and replaces any listener set
     * earlier.
     */
    fun setListener(onItemSelected: (Int) -> Unit) {
        this.listener = object : FloatingSpinnerListener {
            override fun onItemSelected(pos: Int) {
                onItemSelected.invoke(pos)
            }
        }
    }

    /**
     * Read at each selection, so a change only affects later selections and does not update the
     * label's current visibility.
     */
    fun setFirstItemIsLabel(firstItemIsLabel: Boolean) {
        this.firstItemIsLabel = firstItemIsLabel
    }

    /**
     * Passes the state to the inner Spinner as well. The arrow is removed (GONE) while disabled
     * and shown again when re-enabled.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        spinner.isEnabled = enabled
        dropDownArrow.visibility = if (enabled) View.VISIBLE else View.GONE

    }

}
