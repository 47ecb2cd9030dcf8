package coop.nisc.android.core.pojo

/**
 * A form of a program-management group. The fields are nullable as parsed; the provider rejects a
 * list in which any of them is missing.
 */
data class ProgramManagementForm(
    val id: String?,
    val url: String?,
    val displayName: String?,
    val submissionLimitMessage: String?
)
