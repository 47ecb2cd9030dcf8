/*
 * The four swipe directions that chart fling events can carry.
 */
package coop.nisc.android.core.gesture

/**
 * Swipe directions recognised on the usage chart.
 */
enum class Gesture {
    SWIPE_LEFT,
    SWIPE_RIGHT,
    SWIPE_UP,
    SWIPE_DOWN
}
