package coop.nisc.android.core.pojo.contactus

/**
 * Which contact-us screens the coop offers to the user's accounts.
 */
data class CoopContactUsOptions(
    val showReportOutage: Boolean = false,
    val showReportCommunicationsIssue: Boolean = false,
    val showGeneralInquiry: Boolean = false,
    val showTrackOutage: Boolean = false,
    val showTrackCommunicationsIssue: Boolean = false,
    val showServiceRequests: Boolean = false,
    val showLocations: Boolean = false
)
