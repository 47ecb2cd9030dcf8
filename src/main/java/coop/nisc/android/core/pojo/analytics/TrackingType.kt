/*
 * Names three tracking categories: generic, page view and button.
 */
package coop.nisc.android.core.pojo.analytics

enum class TrackingType {
    GENERIC,
    PAGE_VIEW,
    BUTTON,
}
