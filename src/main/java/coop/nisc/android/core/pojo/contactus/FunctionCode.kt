/*
 * Three constants, which ContactUsFormSettings and ServiceOrderTypeVerifier refer to.
 */
package coop.nisc.android.core.pojo.contactus

/**
 * Service order function a contact-us form requests.
 */
enum class FunctionCode {
    DISCONNECT,
    MISCELLANEOUS,
    RECONNECT_SAME
}
