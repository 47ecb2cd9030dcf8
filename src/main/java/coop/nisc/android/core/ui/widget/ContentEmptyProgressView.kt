/*
 * Holds the children declared in its layout plus one progress view that it appends itself, and
 * shows either all of those children or only the progress view. currentViewId records which one is
 * shown and showView applies an id, so a caller can save the id and hand it back after recreation.
 */
package coop.nisc.android.core.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import coop.nisc.android.core.R

/**
 * Switches between its content (the children given in the layout) and a progress view with a
 * headline. currentViewId / showView let callers keep the shown state across recreation.
 */
class ContentEmptyProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val progressView: ProgressView = ProgressView(context).apply {
        id = R.id.content_empty_progress_progress
        visibility = View.GONE
    }

    /** R.id.content_empty_progress_progress while the progress shows, else R.id.content_empty_progress_content. */
    var currentViewId: Int = R.id.content_empty_progress_content
        private set

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The progress view is appended after the inflated children, and only when the view is
        // inflated from XML, since onFinishInflate runs only then; the current state is then
        // applied to every child.
        addView(progressView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        showView(currentViewId)
    }

    fun showContentView() = showView(R.id.content_empty_progress_content)

    fun showProgressView() = showView(R.id.content_empty_progress_progress)

    fun showView(viewId: Int) {
        // Any id other than the progress id means content; for example, showView(0) shows the
        // content.
        currentViewId = if (viewId == R.id.content_empty_progress_progress) viewId else R.id.content_empty_progress_content
        val progress = currentViewId == R.id.content_empty_progress_progress
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val isProgress = child === progressView
            // Content children are all made visible together, whatever visibility they had before.
            child.visibility = if (isProgress == progress) View.VISIBLE else View.GONE
        }
    }

    /** A spinner above a headline. */
    class ProgressView(context: Context) : LinearLayout(context) {
        private val headline = TextView(context).apply { gravity = Gravity.CENTER_HORIZONTAL }

        var headlineText: CharSequence?
            get() = headline.text
            set(value) {
                headline.text = value
                // Null or empty text hides the headline and leaves the spinner alone.
                headline.visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE
            }

        init {
            orientation = VERTICAL
            gravity = Gravity.CENTER
            addView(ProgressBar(context))
            addView(headline)
            headlineText = context.getString(R.string.generic_dialog_msg_loading)
        }
    }
}
