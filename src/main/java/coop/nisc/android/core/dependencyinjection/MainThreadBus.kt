/*
 * post delivers at once when called on the main looper; from any other thread it queues delivery
 * on a main-looper Handler, so it runs later, in posting order.
 */
package coop.nisc.android.core.dependencyinjection

import android.os.Handler
import android.os.Looper
import com.squareup.otto.Bus

/** The app's event bus: events posted from a worker thread (job services) reach subscribers on the main thread. */
class MainThreadBus : Bus() {
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun post(event: Any) {
        if (Looper.myLooper() == Looper.getMainLooper()) super.post(event)
        else mainHandler.post { super.post(event) }
    }
}
