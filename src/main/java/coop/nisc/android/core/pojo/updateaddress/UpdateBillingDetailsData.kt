package coop.nisc.android.core.pojo.updateaddress

/** The additional billing details entered with an address change. */
data class UpdateBillingDetailsData(
    val seasonalStartTime: Long?,
    val seasonalEndTime: Long?,
    val homePhone: String,
    val mobilePhone: String,
    val businessPhone: String,
    val employerName: String,
    val maritalStatusCode: String?,
    val additionalFirstName: String,
    val additionalMiddleName: String,
    val additionalLastName: String,
    val comments: String
)
