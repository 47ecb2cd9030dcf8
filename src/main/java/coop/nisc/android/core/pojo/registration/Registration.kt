package coop.nisc.android.core.pojo.registration

import android.os.Parcelable
import coop.nisc.android.core.pojo.industry.SystemOfRecord
import kotlinx.parcelize.Parcelize

/**
 * What the user entered while registering or recovering an account, carried between the screens.
 */
@Parcelize
data class Registration(
    var accountNumber: String = "",
    var lastName: String = "",
    var emailAddress: String = "",
    var password: String? = null,
    var newRegistration: Boolean = false,
    var registrationStatus: RegistrationStatus? = null,
    var systemOfRecord: SystemOfRecord = SystemOfRecord.UTILITY,
    var availableSecurityFields: AvailableSecurityFields? = null
) : Parcelable
