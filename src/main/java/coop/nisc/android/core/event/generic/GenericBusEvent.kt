package coop.nisc.android.core.event.generic

/**
 * Bus event naming a task (button or action key); subscribers act only on the tasks they know.
 */
class GenericBusEvent(val task: String)
