package coop.nisc.android.core.pojo.utility

import com.google.gson.annotations.SerializedName
import coop.nisc.android.core.pojo.contactus.ContactOption
import coop.nisc.android.core.pojo.gadget.HomeGadgetInfo

/**
 * The signed-in co-op's configuration: its systems (CIS, SIS, ABS, MDM) and their versions keyed
 * by component ("CONSUMER", "CIS", ...), settings, gadgets, addresses and contact options.
 */
data class CoopConfiguration(
    val name: String,
    val domain: String,
    val availableSystems: List<String>,
    val componentVersions: HashMap<String, String>,
    val settings: CoopSettings,
    val gadgets: ArrayList<HomeGadgetInfo>,
    val addressList: List<CoopAddress>?,
    @SerializedName("weatherEnabled")
    val isWeatherEnabled: Boolean,
    val contactOptions: List<ContactOption>?
)
