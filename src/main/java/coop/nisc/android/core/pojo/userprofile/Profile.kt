package coop.nisc.android.core.pojo.userprofile

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The signed-in user's profile: login e-mail, co-op domain and the user's own meter descriptions
 * keyed by meter number.
 */
@Parcelize
data class Profile(
    var emailAddress: String = "",
    var domain: String = "",
    var customMeterDescriptionMap: HashMap<String, String>? = null
) : Parcelable
