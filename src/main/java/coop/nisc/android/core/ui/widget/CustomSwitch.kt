/*
 * Wraps the platform Switch so its thumb and track take the coop primary color when checked, use
 * fixed enabled colors when unchecked and use disabled colors when disabled, and so a disabled
 * switch cannot stay checked. At construction the view registers itself as its own
 * OnCheckedChangeListener. Each check change is then either forwarded to the CustomSwitchListener
 * set through setListener or, while disabled, undone. setChecked and setEnabled both retint, so
 * the colors follow programmatic state changes as well as taps.
 */
package coop.nisc.android.core.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.widget.CompoundButton
import android.widget.Switch

import androidx.core.content.ContextCompat

import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.utility.ConfigurationManager
import coop.nisc.android.core.pojo.utility.CoopDetail
import coop.nisc.android.core.util.UtilPrimaryColors

class CustomSwitch(context: Context, attributeSet: AttributeSet) : Switch(context, attributeSet),
  CompoundButton.OnCheckedChangeListener {

  /**
   * Defaults to a no-op listener, so check changes that happen before setListener is called are
   * dropped without any null check.
   */
  var customSwitchListener: CustomSwitchListener =
    BasicSwitchListener(this) {}
  var coopDetail: CoopDetail? =
    SmartHubToothpick.injector.getInstance(ConfigurationManager::class.java).coopDetail

  interface CustomSwitchListener {
    fun onCheckedChanged()
  }

  /**
   * Adapts a lambda to CustomSwitchListener by passing the owning switch back on each callback.
   */
  class BasicSwitchListener(
    val switch: CustomSwitch,
    val listener: (CustomSwitch) -> Unit
  )
    : CustomSwitchListener {
    override fun onCheckedChanged() {
      listener.invoke(switch)
    }
  }

  init {
    // Installs this view as the platform listener; the forwarding and the disabled-state revert in
    // onCheckedChanged depend on it.
    setOnCheckedChangeListener(this)
  }

  @Deprecated(message = "Use setListener instead. onCheckedChanged is needed to update the " +
      "switch to the primary color")
  /**
   * Passing another listener here replaces this view as the platform listener, so forwarding to
   * customSwitchListener and the disabled revert both stop.
   */
  override fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener?) {
    super.setOnCheckedChangeListener(listener)
  }

  fun setListener(listener: CustomSwitchListener) {
    this.customSwitchListener = listener
  }

  fun setListener(listener: (CustomSwitch) -> Unit) {
    this.customSwitchListener = BasicSwitchListener(this, listener)
  }

  /**
   * When the switch is disabled and checked, setting isChecked to false goes through setChecked
   * and calls this method again; on that second pass the switch is unchecked, so nothing more
   * happens and the custom listener is never called.
   */
  override fun onCheckedChanged(p0: CompoundButton?, checked: Boolean) {
    if (isEnabled) {
      customSwitchListener.onCheckedChanged()
    } else if (this.isChecked) {
      // while disabled, undo the check and keep the disabled styling
      isChecked = false
      thumbDrawable.setColorFilter(ContextCompat.getColor(context, R.color.disabled_thumb),
        PorterDuff.Mode.MULTIPLY)
      trackDrawable.setColorFilter(ContextCompat.getColor(context, R.color.disabled_track),
        PorterDuff.Mode.LIGHTEN)
    }
  }

  /**
   * The tint is applied before super.setChecked, so it is in place when the platform listener
   * runs; a disabled switch, or one with a null thumb or track drawable, keeps its current tint.
   */
  override fun setChecked(checked: Boolean) {
    // getPrimaryColor returns a color string; Color.parseColor throws IllegalArgumentException if
    // that string is not in a format it accepts.
    val primaryColor = UtilPrimaryColors.getPrimaryColor()
    if (thumbDrawable != null && trackDrawable != null && isEnabled) {
      if (checked) {
        // Apply on
        thumbDrawable.setColorFilter(Color.parseColor(primaryColor), PorterDuff.Mode.MULTIPLY)
        trackDrawable.setColorFilter(Color.parseColor(primaryColor), PorterDuff.Mode.LIGHTEN)
      } else {
        // Apply off
        thumbDrawable.setColorFilter(ContextCompat.getColor(context, R.color.enabled_thumb),
          PorterDuff.Mode.MULTIPLY)
        trackDrawable.setColorFilter(ContextCompat.getColor(context, R.color.enabled_track),
          PorterDuff.Mode.LIGHTEN)
      }
    }
    super.setChecked(checked)
  }

  /**
   * Tints the thumb and track for the checked, unchecked and disabled states.
   */
  override fun setEnabled(enabled: Boolean) {
    // The branch is chosen from the new enabled value and the current checked state: enabled and
    // checked gets the primary color, enabled and unchecked gets the enabled colors, and a
    // disabled switch gets the disabled colors whatever its checked state.
    super.setEnabled(enabled)
    val primaryColor = UtilPrimaryColors.getPrimaryColor()
    if (thumbDrawable != null && trackDrawable != null) {
      if (enabled && isChecked) {
        // Apply on
        thumbDrawable.setColorFilter(Color.parseColor(primaryColor), PorterDuff.Mode.MULTIPLY)
        trackDrawable.setColorFilter(Color.parseColor(primaryColor), PorterDuff.Mode.LIGHTEN)
      } else if (enabled && !isChecked) {
        // Apply off
        thumbDrawable.setColorFilter(ContextCompat.getColor(context, R.color.enabled_thumb),
          PorterDuff.Mode.MULTIPLY)
        trackDrawable.setColorFilter(ContextCompat.getColor(context, R.color.enabled_track),
          PorterDuff.Mode.LIGHTEN)
      } else {
        // Apply disabled
        thumbDrawable.setColorFilter(ContextCompat.getColor(context, R.color.disabled_thumb),
          PorterDuff.Mode.MULTIPLY)
        trackDrawable.setColorFilter(ContextCompat.getColor(context, R.color.disabled_track),
          PorterDuff.Mode.LIGHTEN)
      }
    }
  }
}
