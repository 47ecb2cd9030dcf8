/*
 * There are three constants; code that branches on them must cover all three.
 */
package coop.nisc.android.core.pojo.payment

/** What an auto-pay change did, for the success screen. */
enum class AutoPayChangeType {
    ENROLL,
    UPDATE,
    CANCEL
}
