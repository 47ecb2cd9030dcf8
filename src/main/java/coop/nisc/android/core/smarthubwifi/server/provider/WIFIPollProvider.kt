/*
 * One poll call for every kind of task, typed Any. Callers cast the final answer to what they
 * expect.
 */
package coop.nisc.android.core.smarthubwifi.server.provider

import coop.nisc.android.core.smarthubwifi.pojo.PollAction

/** Reads the state of a router task; the result is the poll response type of the action. */
interface WIFIPollProvider {
    fun poll(action: PollAction, taskId: String): Any
}
