/*
 * Implemented by the screen's host to react to a cancel press.
 */
package coop.nisc.android.core.listener.registration

/** Host of a registration screen: told when the user cancels. */
interface ButtonListener {
    fun doCancelAction()
}
