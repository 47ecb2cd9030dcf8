/*
 * Builds a TextInputLayout that creates and owns its own EditText, themed with
 * PrimaryColorWhenFocused, instead of taking one from layout XML. Both constructors wrap the
 * context in that theme. Kotlin then runs the property initializers, and only after that does the
 * constructor body create the EditText and call setup, which styles it and adds it as a child.
 * Text, input type, filters, hint and background calls pass through to that EditText, and a
 * built-in TextWatcher clears the error and enforces maxLength on every edit.
 */
package coop.nisc.android.core.ui.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.widget.EditText

import com.google.android.material.textfield.TextInputLayout

import coop.nisc.android.core.R
import coop.nisc.android.core.annotation.Mockable
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.utility.ConfigurationManager
import coop.nisc.android.core.pojo.utility.CoopDetail
import coop.nisc.android.core.util.UtilPrimaryColors

@Mockable
open class FloatingEditText : TextInputLayout
{

  private var coopDetail: CoopDetail? =
    SmartHubToothpick.injector.getInstance(ConfigurationManager::class.java).coopDetail

  // -1 means no limit; any value of 0 or more makes the watcher truncate longer text.
  var maxLength = -1
  private val mEditText: EditText
  // Initialized before either constructor body runs, so the EditText can be built with this
  // context.
  private val newContext: Context = ContextThemeWrapper(context,
    R.style.PrimaryColorWhenFocused)

  override fun getEditText(): EditText = mEditText

  fun getText(): String = mEditText.text.toString()

  // Kotlin callers read and assign the text as a property
  var text: String
    // JvmName keeps these accessors from clashing on the JVM with the getText and setText
    // functions declared next to them.
    @JvmName("textProperty") get() = getText()
    @JvmName("textPropertySet") set(value) = setText(value)

  // A null argument leaves the current text unchanged.
  fun setText(text: String?) {
    if (text != null) {
      mEditText.setText(text)
    }
  }

  constructor(context: Context) : super(ContextThemeWrapper(context,
    R.style.PrimaryColorWhenFocused)) {
    mEditText = EditText(newContext)
    setup()
  }

  constructor(context: Context, attrs: AttributeSet) : super(
    ContextThemeWrapper(context, R.style.PrimaryColorWhenFocused), attrs) {
    mEditText = EditText(newContext, attrs)
    setup()
  }

  private fun setup() {
    mEditText.hint = ""
    addTextChangedListener()
    setErrorTextAppearance(R.style.ErrorAppearance)
    setPrimaryColor()
    // TextInputLayout adopts an added EditText child as its input field, so the EditText is added
    // here only after it has been styled.
    addView(mEditText)
  }

  private fun setPrimaryColor() {
    UtilPrimaryColors.setTextInputLayoutPrimaryColor(context, this)
    // 10dp of top padding and 5dp of bottom padding are converted to pixels for the current
    // density, for example 20 and 10 px at density 2.0; side padding is set to zero.
    val paddingTop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f,
      resources?.displayMetrics).toInt()
    val paddingBottom = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f,
      resources?.displayMetrics).toInt()
    mEditText.setPadding(0, paddingTop, 0, paddingBottom)
  }

  private fun addTextChangedListener() {
    mEditText.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

      override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Any edit hides an error that is currently shown.
        isErrorEnabled = false
        if (maxLength > -1 && s.length > maxLength) {
          // Example: with maxLength 5, a paste that makes the text "abcdefgh" replaces it with
          // "abcde". The setText call runs this method again, but the length then equals
          // maxLength, so the truncation does not repeat.
          mEditText.setText(s.subSequence(0, maxLength).toString())
          try {
            // Moves the cursor to the end of the shortened text; if the index is rejected, the
            // cursor stays where setText left it.
            mEditText.setSelection(maxLength)
          } catch (e: IndexOutOfBoundsException) {

          }
        }
      }

      override fun afterTextChanged(s: Editable) {

      }
    })
  }

  // Adds a caller's watcher next to the built-in one rather than replacing it.
  fun addTextChangedListener(listener: TextWatcher) {
    mEditText.addTextChangedListener(listener)
  }

  fun setInputType(type: Int) {
    mEditText.inputType = type
  }

  var inputType: Int
    @JvmName("inputTypeProperty") get() = mEditText.inputType
    @JvmName("inputTypePropertySet") set(value) = setInputType(value)

  fun setFilters(length: Int) {
    // Replaces all existing filters with a single LengthFilter, which limits input separately from
    // maxLength.
    mEditText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(length))
  }

  fun setSingleLine(singleLine: Boolean) {
    mEditText.setSingleLine(singleLine)
  }

  // Resolves the string resource first and passes the resulting text to TextInputLayout as the
  // hint.
  override fun setHint(hint: Int) {
    context?.let {
      super.setHint(it.getString(hint))
    }
  }

  fun setTextBackground(background: Drawable) {
    mEditText.background = background
  }
}
