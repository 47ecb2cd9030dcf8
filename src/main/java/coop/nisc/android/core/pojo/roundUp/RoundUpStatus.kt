/*
 * Round-up states; RoundUp parcels them by constant name.
 */
package coop.nisc.android.core.pojo.roundUp

enum class RoundUpStatus {
    ACTIVE,
    INACTIVE
}
