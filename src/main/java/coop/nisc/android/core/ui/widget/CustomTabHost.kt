/*
 * Extends TabHost so the selected tab's label is bold and drawn in the coop primary color, while
 * every other label is dark gray and normal weight. The host registers itself as its own
 * tab-change listener, restyles every label on each change, and then notifies the optional
 * TabHostListener set through setListener. Tab indicators are expected to come from getCustomView,
 * whose layout supplies the widget_text label. EmptyTabFactory supplies blank content views.
 */
package coop.nisc.android.core.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TabHost
import android.widget.TextView

import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.utility.ConfigurationManager
import coop.nisc.android.core.pojo.utility.CoopDetail
import coop.nisc.android.core.util.UtilPrimaryColors

class CustomTabHost(context: Context, attributeSet: AttributeSet) : TabHost(context, attributeSet),
  TabHost.OnTabChangeListener {

  var tabHostListener: TabHostListener? = null
  var coopDetail: CoopDetail? =
    SmartHubToothpick.injector.getInstance(ConfigurationManager::class.java).coopDetail

  interface TabHostListener {
    fun onTabChange()
  }

  init {
    setOnTabChangedListener(this)
  }

  @Deprecated(message = "Use setListener instead. onTabChanged is needed to update the tabhost to " +
      "the primary color")
  /**
   * Passing another listener here replaces this host as the listener, so labels stop being
   * restyled and tabHostListener is no longer called.
   */
  override fun setOnTabChangedListener(l: TabHost.OnTabChangeListener?) {
    super.setOnTabChangedListener(l)
  }

  override fun onTabChanged(p0: String?) {
    // Every tab indicator must contain a widget_text TextView, as the views from getCustomView do.
    // All labels are reset first so that only the current tab ends up highlighted.
    for (i in 0 until tabWidget.childCount) {
      val tv = tabWidget.getChildAt(i).findViewById<TextView>(R.id.widget_text)
      tv.setTextColor(resources.getColor(R.color.dark_gray))
      tv.setTypeface(null, Typeface.NORMAL)
    }
    val tv = currentTabView?.findViewById<TextView>(R.id.widget_text)
    tv?.setTextColor(Color.parseColor(UtilPrimaryColors.getPrimaryColor()))
    tv?.setTypeface(null, Typeface.BOLD)
    // The listener is called after restyling; when none is set, the change is only visual.
    tabHostListener?.onTabChange()
  }

  /**
   * Custom tab views
   */
  fun getCustomView(title: String): View {
    // Each call inflates a new view and gives it a background drawable of its own from
    // createTabHostDrawable.
    val view = LayoutInflater.from(context).inflate(R.layout.tabwidget_custom_layout, null)
    view.background = UtilPrimaryColors.createTabHostDrawable(context)
    val tv = view.findViewById<TextView>(R.id.widget_text)
    tv.text = title
    return view
  }

  /**
   * Set custom listener
   */
  fun setListener(listener: TabHostListener) {
    this.tabHostListener = listener
  }

  /**
   * Creates empty views as tab content.
   */
  class EmptyTabFactory(val context: Context) : TabHost.TabContentFactory {
    override fun createTabContent(p0: String?): View {
      // Returns a new blank View for any tag, so tabs can be created without content of their own.
      return View(context)
    }
  }
}
