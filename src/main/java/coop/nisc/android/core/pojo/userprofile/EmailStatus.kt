package coop.nisc.android.core.pojo.userprofile

/**
 * Status of the email validation.
 */
enum class EmailStatus {
    /**
     * No constant represents an unchecked or pending state.
     */
    VALID, IN_USE, INVALID
}
