package coop.nisc.android.core.pojo.gadget

import com.google.gson.annotations.SerializedName

/**
 * A gadget of the co-op's configuration, named as in [HomeGadgets.gadgetName], and whether it is on.
 */
data class HomeGadgetInfo(
    val name: String,
    @SerializedName("enabled")
    val isEnabled: Boolean
)
