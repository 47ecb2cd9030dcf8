package coop.nisc.android.core.event.location

/**
 * Posted when location services are off, so the host can ask the user to enable them.
 */
class PromptEnableLocationEvent
