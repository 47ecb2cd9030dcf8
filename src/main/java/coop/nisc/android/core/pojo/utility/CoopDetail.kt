package coop.nisc.android.core.pojo.utility

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import coop.nisc.android.core.smarthubwifi.pojo.IspOptions
import kotlinx.parcelize.Parcelize

/**
 * A co-op as the directory describes it: domain, name, systems, colours and the parameters the
 * screens before and around login need.
 */
@Parcelize
data class CoopDetail(
    val domain: String,
    val name: String,
    val availableSystems: List<String>,
    val awsSpillwayServiceUrl: String,
    val primaryColor: String,
    val primaryTextColor: String,
    val registrationParameters: RegistrationParameters,
    val ispOptions: IspOptions,
    @SerializedName("nonMember")
    val isNonMember: Boolean,
    val smarthubWifiEnabled: Boolean,
    val consumerGlobalInformation: ConsumerGlobalInformation
) : Parcelable {

    /** Whether the co-op serves both utility (CIS) and telecom (SIS) accounts. */
    val isUtilityAndTelecom: Boolean
        get() = availableSystems.contains("CIS") && availableSystems.contains("SIS")
}
