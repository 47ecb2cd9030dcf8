package coop.nisc.android.core.event.paperbills

/**
 * Posted when the user declines or cancels a paper bill change.
 */
class PaperlessBillsDoNotChangeEvent
