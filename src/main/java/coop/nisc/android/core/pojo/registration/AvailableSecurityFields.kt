package coop.nisc.android.core.pojo.registration

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The server's answer to an account lookup made before registering or recovering.
 */
@Parcelize
data class AvailableSecurityFields(
    val registrationStatus: RegistrationStatus
) : Parcelable
