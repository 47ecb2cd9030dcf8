package coop.nisc.android.core.event.usage

/**
 * The background usage prefetch has finished.
 */
class PrefetchCompletedEvent
