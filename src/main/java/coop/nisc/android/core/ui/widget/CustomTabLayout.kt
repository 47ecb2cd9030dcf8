/*
 * Extends the Material TabLayout to color the selection indicator and the selected text with the
 * coop primary color and to make the selected tab's label bold. The init block sets the colors and
 * registers one internal OnTabSelectedListener. That listener restyles the affected label and then
 * forwards each event to the optional TabLayoutListener given to setListener.
 */
package coop.nisc.android.core.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.material.tabs.TabLayout

import coop.nisc.android.core.R
import coop.nisc.android.core.util.UtilPrimaryColors

class CustomTabLayout : TabLayout {

  private var tabLayoutListener: TabLayoutListener? = null

  constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

  interface TabLayoutListener {
    fun onTabSelected()
    fun onTabUnselected()
    fun onTabReselected()
  }

  init {
    // The indicator uses the primary color; unselected labels are dark gray and the selected label
    // takes the primary color.
    setSelectedTabIndicatorColor(Color.parseColor(UtilPrimaryColors.getPrimaryColor()))
    setTabTextColors(ContextCompat.getColor(context, R.color.dark_gray),
      Color.parseColor(UtilPrimaryColors.getPrimaryColor()))

    this.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
      override fun onTabSelected(tab: Tab?) {
        if (tab != null) {
          // Walks the view tree by position: child 0 holds the tab views, the view at tab.position
          // is expected to be a LinearLayout, and its child 1 is taken as the label TextView. With
          // any other structure the safe casts skip the styling, but the listener is still
          // notified.
          val tabLayout: ViewGroup = getChildAt(0) as ViewGroup
          tabLayout.run {
            val tabTitle = this.getChildAt(tab.position) as? LinearLayout
            tabTitle?.run {
              val textView = this.getChildAt(1) as? TextView
              textView?.apply {
                // Keeps the label's current typeface and only adds bold.
                setTypeface(this.typeface, Typeface.BOLD)
              }
            }
          }
        }
        tabLayoutListener?.onTabSelected()
      }

      override fun onTabUnselected(tab: Tab?) {
        if (tab != null) {
          val tabLayout: ViewGroup = getChildAt(0) as ViewGroup
          tabLayout.run {
            val tabTitle = this.getChildAt(tab.position) as? LinearLayout
            tabTitle?.run {
              val textView = this.getChildAt(1) as? TextView
              textView?.apply {
                // A null typeface resets the label to the default typeface rather than to the one
                // it had before it was made bold.
                setTypeface(null, Typeface.NORMAL)
              }
            }
          }
        }
        tabLayoutListener?.onTabUnselected()
      }

      override fun onTabReselected(tab: Tab?) {
        // Reselection changes no styling and is only forwarded.
        tabLayoutListener?.onTabReselected()
      }

    })
  }

  @Deprecated(message = "Use setListener instead. onTabSelected is needed to set selected text " +
      "as bold")
  /**
   * TabLayout keeps a list of these listeners, so ones added here run alongside the internal one
   * instead of replacing it.
   */
  override fun addOnTabSelectedListener(listener: OnTabSelectedListener) {
    super.addOnTabSelectedListener(listener)
  }

  /**
   * Only one TabLayoutListener is kept; each call replaces the previous one.
   */
  fun setListener(listener: TabLayoutListener) {
    this.tabLayoutListener = listener
  }

}
