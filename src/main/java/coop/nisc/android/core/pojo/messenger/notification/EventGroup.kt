/*
 * Sorts events into one of three groups, named only by constant.
 */
package coop.nisc.android.core.pojo.messenger.notification

enum class EventGroup {
    NORMAL_EVENTS,
    CUSTOM_EVENTS,
    OPEN_EVENTS
}
