/*
 * A passphrase input made of a TextInputLayout wrapping an EditText. Its setters forward input
 * type, length limit, hint, error, enabled state and the password visibility toggle to those two
 * views. During init, setup installs a text watcher, the error text style and the primary color
 * tinting. Every edit turns the layout's error display off, so an error shown with setError stays
 * only until the text changes.
 */
package coop.nisc.android.core.ui.widget

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.textfield.TextInputLayout
import coop.nisc.android.core.R
import coop.nisc.android.core.util.UtilPrimaryColors

class PassphraseFloatingEditText(context: Context, attributeSet: AttributeSet) : ConstraintLayout(context, attributeSet) {
    val textInputLayout: TextInputLayout
    val textInputEditText: EditText
    var passphraseUnknown = false

    init {
        LayoutInflater.from(getContext()).inflate(R.layout.passphrase_floating_edit_text, this, true)

        textInputLayout = findViewById(R.id.base_passphrase_layout)
        textInputEditText = findViewById(R.id.base_passphrase_edit_text)
        setup()
    }

    /**
     * Runs from init only after both views are found, since every step uses them.
     */
    fun setup() {
        addTextChangedListener()
        textInputLayout.setErrorTextAppearance(R.style.ErrorAppearance)
        setPrimaryColor()
    }

    val editText: EditText
        get() = textInputEditText

    val text: String
        get() = textInputEditText.text.toString()

    /**
     * A null argument leaves the current text as it is rather than clearing it.
     */
    fun setText(text: String?) {
        if(text != null) {
            textInputEditText.setText(text)
        }

    }

    fun setInputType(type: Int) {
        textInputEditText.inputType = type
    }

    /**
     * Replaces all existing filters with a single length cap. For example, setFilters(8) stops
     * input at 8 characters.
     */
    fun setFilters(length: Int) {
        textInputEditText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(length))
    }

    fun setSingleLine(singleLine: Boolean) {
        textInputEditText.isSingleLine = singleLine
    }

    /**
     * Applies the state to the inner EditText and layout only. The container's own enabled flag is
     * not changed here.
     */
    override fun setEnabled(isEnabled: Boolean) {
        textInputEditText.isEnabled = isEnabled
        textInputLayout.isEnabled = isEnabled
    }

    private fun setPrimaryColor() {
        UtilPrimaryColors.setTextInputLayoutPrimaryColor(context, textInputLayout)
        // Clears the EditText's padding after the layout has been tinted.
        textInputEditText.setPadding(0,0,0,0)
    }

    fun addTextChangedListener() {
        textInputEditText.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // Fires on programmatic changes too, so setText also hides any error.
            override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
                textInputLayout.isErrorEnabled = false
            }

            override fun afterTextChanged(editable: Editable) {}

        })
    }

    /**
     * Resolves a string resource id to the hint. The String overload sets the hint directly.
     */
    fun setHint(hint: Int) {
        context?.let {
            textInputLayout.hint = it.getString(hint)
        }
    }

    fun setHint(hint: String) {
        textInputLayout.hint = hint
    }

    fun passwordVisibilityToggleEnabled(toggle: Boolean) {
        textInputLayout.isPasswordVisibilityToggleEnabled = toggle
    }

    fun setError(error: String) {
        textInputLayout.error = error
    }
}
