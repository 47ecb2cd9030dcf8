package coop.nisc.android.core.pojo

/**
 * Member data the server offers to pre-fill a program-management form; any field may be absent.
 */
data class FormPreFillData(
    val first: String?,
    val last: String?,
    val email: String?,
    val phone: String?,
    val addressLineOne: String?,
    val addressLineTwo: String?,
    val city: String?,
    val state: String?,
    val zip: String?,
    val customerNumber: String?,
    val accountNumber: String?,
    val meterNumber: String?
)
