package coop.nisc.android.core.smarthubwifi.pojo

/** A non-member's sign-in to the Wi-Fi service of the chosen provider. */
data class NonMemberLoginPayload(
    val username: String,
    val password: String,
)
