/*
 * Holds subscribers in a list guarded by locking on itself; readers get copies.
 */
package coop.nisc.android.core.smarthubwifi.database.repository

import coop.nisc.android.core.smarthubwifi.pojo.Subscriber
import javax.inject.Inject

/** The Wi-Fi subscribers of the session, kept while the app runs (bound as a singleton). */
class SubscriberRepository @Inject constructor() {

    private val stored = ArrayList<Subscriber>()

    /**
     * Returns a snapshot, so later adds do not change a list already handed out.
     */
    val subscribers: List<Subscriber>
        get() = synchronized(stored) { ArrayList(stored) }

    /**
     * Null is ignored; duplicates are not checked.
     */
    fun add(subscriber: Subscriber?) {
        subscriber?.let { synchronized(stored) { stored.add(it) } }
    }

    fun add(subscribers: List<Subscriber>) {
        synchronized(stored) { stored.addAll(subscribers) }
    }

    fun clear() {
        synchronized(stored) { stored.clear() }
    }
}
