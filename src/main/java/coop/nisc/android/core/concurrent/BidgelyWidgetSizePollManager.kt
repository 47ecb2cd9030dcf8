/*
 * Polls a WebView page's scroll height on the main thread and calls the listener only when the
 * height differs from the last one reported. The runnable reschedules itself every intervalMillis.
 * It skips the script while the lifecycle is below STARTED and stops for good only when the
 * lifecycle reaches DESTROYED. Each pollWidgetSize call starts its own loop, and all loops share
 * lastHeight.
 */
package coop.nisc.android.core.concurrent

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/**
 * Asks the widget page for its height at a fixed interval while its screen is started, and reports each
 * new height.
 */
class BidgelyWidgetSizePollManager(private val intervalMillis: Long = DEFAULT_INTERVAL_MILLIS) {

    interface SizeChangeListener {
        fun onWidgetSizeChanged(heightCssPixels: Int)
    }

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Starting at -1 means the first parsed height is always reported.
     */
    private var lastHeight = -1

    fun pollWidgetSize(lifecycleOwner: LifecycleOwner, bidgelyWebView: WebView, sizeChangeListener: SizeChangeListener) {
        handler.post(object : Runnable {
            override fun run() {
                val state = lifecycleOwner.lifecycle.currentState
                // Returning without reposting is the only exit from the loop. Until then, the
                // runnable keeps the WebView and listener reachable.
                if (state == Lifecycle.State.DESTROYED) return
                if (state.isAtLeast(Lifecycle.State.STARTED)) {
                    bidgelyWebView.evaluateJavascript(HEIGHT_SCRIPT) { value ->
                        val height = value?.trim('"')?.toDoubleOrNull()?.toInt()
                        // The script result arrives as JSON text. Quotes are trimmed and decimals
                        // truncated, so "812.6" reports 812, while "null" or an unparsable value
                        // is ignored.
                        if (height != null && height != lastHeight) {
                            lastHeight = height
                            sizeChangeListener.onWidgetSizeChanged(height)
                        }
                    }
                }
                // The loop reposts even while stopped, so polling resumes on its own once the
                // screen is started again.
                handler.postDelayed(this, intervalMillis)
            }
        })
    }

    companion object {
        private const val DEFAULT_INTERVAL_MILLIS = 500L
        private const val HEIGHT_SCRIPT = "document.body.scrollHeight"
    }
}
