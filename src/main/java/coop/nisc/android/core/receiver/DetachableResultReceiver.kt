/*
 * Lets the listener be swapped or cleared without replacing the receiver object a service already
 * holds.
 */
package coop.nisc.android.core.receiver

import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver

/**
 * A ResultReceiver handed to a service whose results go to whichever [Receiver] is attached at
 * the time; with none attached they are dropped.
 */
class DetachableResultReceiver(handler: Handler?) : ResultReceiver(handler) {

    /**
     * Null means detached. Results arriving while detached are dropped, not queued.
     */
    private var receiver: Receiver? = null

    fun setReceiver(receiver: Receiver?) {
        this.receiver = receiver
    }

    /**
     * Runs on the given handler's thread, or directly on the sending thread when the handler is
     * null.
     */
    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        receiver?.onReceiveResult(resultCode, resultData)
    }

    interface Receiver {
        fun onReceiveResult(resultCode: Int, resultData: Bundle?)
    }
}
