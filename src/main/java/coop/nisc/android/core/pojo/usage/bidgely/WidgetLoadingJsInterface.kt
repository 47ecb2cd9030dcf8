package coop.nisc.android.core.pojo.usage.bidgely

import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.lifecycle.LifecycleOwner
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.concurrent.BidgelyWidgetSizePollManager
import coop.nisc.android.core.log.impl.Logger

/**
 * Helper class that translates Javascript messages from the Bidgely widget into Java objects. This
 * in-turn will be used to determine what functionality will be performed once the widget sends a
 * specific message.
 *
 * This message will be parsed from the Bidgely iFrame into an object that then performs a
 * predefined operation based on the inner working of the object decoded.
 *
 * @param widgetSizePollManager         Optional. Polls the bidgely webpage to determine the dimensions
 *                                      of the webpage.
 * @param lifecycleOwner                Optional. Used to observe the state of the fragment using this
 *                                      web callback.
 * @param bidgelyWebView                Optional. The web view that is rendering this webpage. This
 *                                      shall be passed completely for the sake of polling the
 *                                      height of the widget once the widget has informed this
 *                                      object that it is done loading.
 * @param widgetSizeChangeListener      Optional. Listens to the changes that may happen to the size
 *                                      of the bidgely webpage. This is paired with the widgetSizePollManager.
 * @param widgetDoneLoadingInterface    Optional. This is used to notify the Fragment/Activity wrapping the
 *                                      WebView that is holding the Bidgely Widget that the widget is
 *                                      done loading.
 *
 */
class WidgetLoadingJsInterface constructor(
    private val widgetSizePollManager: BidgelyWidgetSizePollManager? = null,
    private val lifecycleOwner: LifecycleOwner? = null,
    private val bidgelyWebView: WebView? = null,
    private val widgetSizeChangeListener: BidgelyWidgetSizePollManager.SizeChangeListener? = null,
    private val bidgelyDoneLoadingInterface: BidgelyDoneLoadingInterface? = null
) {
    companion object {
        //Script injected into the WebView that forwards every posted window message to
        //onMessageRecieved as a JSON string
        const val BIDGELY_MESSAGE_JS =
            "javascript:window.addEventListener(\"message\", " +
            "(event) => {" +
            "Android.onMessageRecieved(JSON.stringify(event.data));" +
            "}, false);"
    }

    /**
     * Gson fills this by field name, so the property must match the JSON key the widget posts.
     */
    private data class BidgelyRenderedMessage(
        val isBidgelyMobileWidgetRendered: Boolean
    )

    /**
     * Called from the javascript side of the WebView to notify the application that a message
     * has been posted.
     *
     * @param dataJson  The content of the Bidgely message. This will then be compared to the
     *                  possible JSON values that the Bidgely server will send.
     */
    @JavascriptInterface
    fun onMessageRecieved(dataJson: String?) {
        /**
         * Runs on the WebView's JavaScript binder thread, not the main thread, so callers of the
         * listeners must not assume UI-thread access.
         */
        val gson = Gson()
        try {
            // A null or empty dataJson makes fromJson return null, and the property access then
            // throws a NullPointerException that the Throwable catch logs. Messages without the
            // key parse to false and are ignored.
            if (gson.fromJson<BidgelyRenderedMessage>(
                    dataJson,
                    object : TypeToken<BidgelyRenderedMessage>() {}.type
                ).isBidgelyMobileWidgetRendered) {
                // Polling starts only when all four optional collaborators were supplied.
                // Otherwise only the done-loading callback fires.
                if (widgetSizePollManager != null && lifecycleOwner != null && bidgelyWebView != null && widgetSizeChangeListener != null) {
                    widgetSizePollManager.pollWidgetSize(
                        lifecycleOwner = lifecycleOwner,
                        bidgelyWebView = bidgelyWebView,
                        sizeChangeListener = widgetSizeChangeListener
                    )
                }

                // Fires each time a rendered message arrives, so a repeated message notifies
                // again.
                bidgelyDoneLoadingInterface?.bidgelyDoneLoading()
            }

        } catch (ignore: JsonParseException) {

        } catch (@Suppress("TooGenericExceptionCaught") throwable: Throwable) {
            // Malformed JSON is dropped silently above; any other failure is logged and never
            // propagated back into JavaScript.
            Logger.e(WidgetLoadingJsInterface::class.java, "Error", throwable)
        }
    }

    interface BidgelyDoneLoadingInterface {
        fun bidgelyDoneLoading()
    }
}
