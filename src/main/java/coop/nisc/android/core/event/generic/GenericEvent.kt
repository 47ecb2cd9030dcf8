/*
 * Event object that carries only a task string to its receivers.
 */
package coop.nisc.android.core.event.generic

class GenericEvent(val task: String)
