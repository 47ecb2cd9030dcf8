/*
 * Implemented by the page view, button and generic events, which override both properties.
 */
package coop.nisc.android.core.pojo.analytics

/**
 * An analytics event; it is stored as JSON and sent later, with the page and screen class it
 * came from.
 */
interface TrackingEvent {
    val pageName: String?
    val className: String?
}
