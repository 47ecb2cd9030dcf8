/*
 * Holds a device's option groups as 21 nullable parts. Gson fills them from JSON, and Android
 * components pass them around as a Parcelable. getFeaturesSets wraps a copy of just the seven
 * mutable groups in an UpdateDeviceOptionsRequest. writeToParcel and CREATOR.createFromParcel move
 * all 21 groups through a Parcel. Those two must walk the fields in the same order, with a
 * presence int before each group, or every later group is read from the wrong bytes.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import coop.nisc.android.core.annotation.Mockable
import kotlinx.parcelize.parcelableCreator

/**
 * The seven properties declared var are exactly the ones getFeaturesSets copies. meshWifi and the
 * four Wi-Fi groups get their JSON keys from SerializedName, while the other groups use their
 * property names under Gson's default naming.
 */
@Mockable
open class FeatureSets(
    val mgmtSrvr: MgmtSrvr? = null,
    val wan: Wan? = null,
    val dslConfig: DslConfig? = null,
    val lan: Lan? = null,
    val interfaceStatus: InterfaceStatus? = null,
    val dynamicDns: DynamicDns? = null,
    val reservedIps: ReservedIps? = null,
    var connectedDevices: ConnectedDevices? = null,
    @SerializedName("mesh_wifi")
    var meshWifi: MeshWifi? = null,
    @SerializedName("wifi_24G")
    var wifi24g: WifiSettings? = null,
    @SerializedName("wifi_50G")
    var wifi50g: WifiSettings? = null,
    @SerializedName("wifi_24G_guest")
    var wifi24gGuest: WifiSettings? = null,
    @SerializedName("wifi_50G_guest")
    var wifi50gGuest: WifiSettings? = null,
    val portMapping: PortMapping? = null,
    var bedtimePC: BedtimePC? = null,
    val upnp: Upnp? = null,
    val dmz: Dmz? = null,
    val wanDailyDataUsage: WanDailyDataUsage? = null,
    val deviceInfo: DeviceInfo? = null,
    val subscriberInfo: SubscriberInfo? = null,
    val deviceGuiAccess: DeviceGuiAccess? = null
) : Parcelable {
    /**
     * Starts from a FeatureSets built with every default, so all 21 groups are null, then assigns
     * each non-null writable group by reference. Skipping a null has the same effect as assigning
     * it, since the fresh set already holds null. For example, if only wifi24g and bedtimePC are
     * set, the request carries those two and 19 nulls.
     */
    fun getFeaturesSets(): UpdateDeviceOptionsRequest {
        // Copy only the writable options of the feature set into the request,
        // leaving the read-only ones out.
        return UpdateDeviceOptionsRequest(
            FeatureSets().also { featureSets ->
                connectedDevices?.let { featureSets.connectedDevices = it }
                meshWifi?.let { featureSets.meshWifi = it }
                wifi24g?.let { featureSets.wifi24g = it }
                wifi50g?.let { featureSets.wifi50g = it }
                wifi24gGuest?.let { featureSets.wifi24gGuest = it }
                wifi50gGuest?.let { featureSets.wifi50gGuest = it }
                bedtimePC?.let { featureSets.bedtimePC = it }
            }
        )
    }

    /**
     * Returns 0, so no special contents such as file descriptors are reported for this object.
     */
    override fun describeContents() = 0

    /**
     * Writes the 21 groups in declaration order, each as an int marker: 0 for null, or 1 followed
     * by that group's own parceled form. A set holding only wan becomes 0, then 1 and the wan
     * data, then nineteen 0s.
     */
    override fun writeToParcel(
        dest: Parcel,
        flags: Int
    ) {
        // mgmtSrvr is a val, so the compiler smart-casts it after the null check and its
        // writeToParcel is called directly, as for every val group here.
        if (mgmtSrvr == null) {
            // createFromParcel treats 0 as absent and any other int as present, so the marker must
            // be written even for null groups.
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            mgmtSrvr.writeToParcel(dest, flags)
        }
        if (wan == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            wan.writeToParcel(dest, flags)
        }
        if (dslConfig == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dslConfig.writeToParcel(dest, flags)
        }
        if (lan == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            lan.writeToParcel(dest, flags)
        }
        if (interfaceStatus == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            interfaceStatus.writeToParcel(dest, flags)
        }
        if (dynamicDns == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dynamicDns.writeToParcel(dest, flags)
        }
        if (reservedIps == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            reservedIps.writeToParcel(dest, flags)
        }
        // connectedDevices is a var, and a mutable property is not smart-cast after a null check,
        // so this call and the other var groups' calls go through ?. instead.
        if (connectedDevices == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            connectedDevices?.writeToParcel(dest, flags)
        }
        if (meshWifi == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            meshWifi?.writeToParcel(dest, flags)
        }
        if (wifi24g == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            wifi24g?.writeToParcel(dest, flags)
        }
        if (wifi50g == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            wifi50g?.writeToParcel(dest, flags)
        }
        if (wifi24gGuest == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            wifi24gGuest?.writeToParcel(dest, flags)
        }
        if (wifi50gGuest == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            wifi50gGuest?.writeToParcel(dest, flags)
        }
        if (portMapping == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            portMapping.writeToParcel(dest, flags)
        }
        if (bedtimePC == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            bedtimePC?.writeToParcel(dest, flags)
        }
        if (upnp == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            upnp.writeToParcel(dest, flags)
        }
        if (dmz == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dmz.writeToParcel(dest, flags)
        }
        if (wanDailyDataUsage == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            wanDailyDataUsage.writeToParcel(dest, flags)
        }
        if (deviceInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            deviceInfo.writeToParcel(dest, flags)
        }
        if (subscriberInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            subscriberInfo.writeToParcel(dest, flags)
        }
        if (deviceGuiAccess == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            deviceGuiAccess.writeToParcel(dest, flags)
        }
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android's Parcel
     * machinery uses to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<FeatureSets> {
        /**
         * Reads one marker per group, in the order writeToParcel wrote them. Kotlin evaluates
         * named arguments in the order they appear at the call site, so this list must keep
         * declaration order. A marker of 0 yields null without consuming more data.
         */
        override fun createFromParcel(`in`: Parcel): FeatureSets {
            return FeatureSets(
                mgmtSrvr =
                    if (`in`.readInt() == 0) {
                        null
                    } else {
                        // The creator must consume exactly the bytes MgmtSrvr.writeToParcel
                        // produced, leaving the stream at the next group's marker.
                        MgmtSrvr.CREATOR.createFromParcel(`in`)
                    },
                wan =
                    if (`in`.readInt() == 0) {
                        null
                    } else {
                        Wan.CREATOR.createFromParcel(`in`)
                    },
                dslConfig =
                    if (`in`.readInt() == 0) {
                        null
                    } else {
                        DslConfig.CREATOR.createFromParcel(`in`)
                    },
                lan =
                    if (`in`.readInt() == 0) {
                        null
                    } else {
                        Lan.CREATOR.createFromParcel(`in`)
                    },
                interfaceStatus =
                    if (`in`.readInt() == 0) {
                        null
                    } else {
                        InterfaceStatus.CREATOR.createFromParcel(`in`)
                    },
                dynamicDns =
                    if (`in`.readInt() == 0) {
                        null
                    } else {
                        DynamicDns.CREATOR.createFromParcel(`in`)
                    },
                reservedIps =
                    if (`in`.readInt() == 0) {
                        null
                    } else {
                        // ReservedIps is rebuilt through kotlinx.parcelize's parcelableCreator
                        // lookup rather than a CREATOR member named in code. portMapping below is
                        // rebuilt the same way.
                        parcelableCreator<ReservedIps>().createFromParcel(`in`)
                    },
                connectedDevices =
                    if (`in`.readInt() == 0) {
                        null
                    } else {
                        ConnectedDevices.CREATOR.createFromParcel(`in`)
                    },
                meshWifi =
                    if (`in`.readInt() == 0) {
                        null
                    } else {
                        MeshWifi.CREATOR.createFromParcel(`in`)
                    },
                wifi24g =
                    if (`in`.readInt() == 0) {
                        null
                    } else {
                        // All four Wi-Fi fields share the WifiSettings creator, so only their
                        // position in the stream decides which field receives the data.
                        WifiSettings.CREATOR.createFromParcel(`in`)
                    },
                wifi50g =
                    if (`in`.readInt() == 0) {
                        null
                    } else {
                        WifiSettings.CREATOR.createFromParcel(`in`)
                    },
                wifi24gGuest =
                    if (`in`.readInt() == 0) {
                        null
                    } else {
                        WifiSettings.CREATOR.createFromParcel(`in`)
                    },
                wifi50gGuest =
                    if (`in`.readInt() == 0) {
                        null
                    } else {
                        WifiSettings.CREATOR.createFromParcel(`in`)
                    },
                portMapping =
                    if (`in`.readInt() == 0) {
                        null
                    } else {
                        parcelableCreator<PortMapping>().createFromParcel(`in`)
                    },
                bedtimePC =
                    if (`in`.readInt() == 0) {
                        null
                    } else {
                        BedtimePC.CREATOR.createFromParcel(`in`)
                    },
                upnp =
                    if (`in`.readInt() == 0) {
                        null
                    } else {
                        Upnp.CREATOR.createFromParcel(`in`)
                    },
                dmz =
                    if (`in`.readInt() == 0) {
                        null
                    } else {
                        Dmz.CREATOR.createFromParcel(`in`)
                    },
                wanDailyDataUsage =
                    if (`in`.readInt() == 0) {
                        null
                    } else {
                        WanDailyDataUsage.CREATOR.createFromParcel(`in`)
                    },
                deviceInfo =
                    if (`in`.readInt() == 0) {
                        null
                    } else {
                        DeviceInfo.CREATOR.createFromParcel(`in`)
                    },
                subscriberInfo =
                    if (`in`.readInt() == 0) {
                        null
                    } else {
                        SubscriberInfo.CREATOR.createFromParcel(`in`)
                    },
                deviceGuiAccess =
                    if (`in`.readInt() == 0) {
                        null
                    } else {
                        DeviceGuiAccess.CREATOR.createFromParcel(`in`)
                    }
            )
        }

        /**
         * Parcel uses this for typed arrays, and every slot starts as null.
         */
        override fun newArray(size: Int): Array<FeatureSets?> {
            return arrayOfNulls(size)
        }
    }
}
