/*
 * Holds eighteen configuration values (thirteen strings, three flags and two longs) and
 * round-trips them through an Android Parcel. writeToParcel and the parcel constructor walk the
 * fields in the same fixed order. Because a Parcel carries no field names, any change to one must
 * be mirrored in the other. alerts is left out of the parcel.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

class UxData(
    val acsUrl: String,
    val acsUser: String,
    val acsPass: String,
    val piEnabled: Boolean,
    val piInterval: Long,
    val piTime: String,
    val connReqUrl: String,
    val connReqUser: String,
    val connReqPass: String,
    val natDetected: Boolean,
    val stunEnabled: Boolean,
    val stunServerAddr: String,
    val stunServerPort: Long,
    val stunMaxKeepAlive: String,
    val stunMinKeepAlive: String,
    val udpConnReqAddr: String,
    val stunUser: String,
    val stunPass: String,
) : Parcelable {

    // This data is on the object but isn't written to the parcel
    var alerts: Any? = null
        /**
         * Only code inside UxData can assign alerts, and a copy rebuilt from a parcel always
         * starts with it null.
         */
        private set

    /**
     * Each requireNotNull throws IllegalArgumentException on a null string, so every string field
     * is non-null after reading.
     */
    constructor(parcel: Parcel) : this(
        acsUrl = requireNotNull(parcel.readString()),
        acsUser = requireNotNull(parcel.readString()),
        acsPass = requireNotNull(parcel.readString()),
        piEnabled = parcel.readInt() != 0,
        piInterval = parcel.readLong(),
        piTime = requireNotNull(parcel.readString()),
        connReqUrl = requireNotNull(parcel.readString()),
        connReqUser = requireNotNull(parcel.readString()),
        connReqPass = requireNotNull(parcel.readString()),
        natDetected = parcel.readInt() != 0,
        stunEnabled = parcel.readInt() != 0,
        stunServerAddr = requireNotNull(parcel.readString()),
        stunServerPort = parcel.readLong(),
        stunMaxKeepAlive = requireNotNull(parcel.readString()),
        stunMinKeepAlive = requireNotNull(parcel.readString()),
        udpConnReqAddr = requireNotNull(parcel.readString()),
        stunUser = requireNotNull(parcel.readString()),
        stunPass = requireNotNull(parcel.readString()),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(acsUrl)
        parcel.writeString(acsUser)
        parcel.writeString(acsPass)
        // Flags go out as ints, with true as 1 and false as 0, and the constructor treats any
        // nonzero int as true.
        parcel.writeInt(if (piEnabled) 1 else 0)
        parcel.writeLong(piInterval)
        parcel.writeString(piTime)
        parcel.writeString(connReqUrl)
        parcel.writeString(connReqUser)
        parcel.writeString(connReqPass)
        parcel.writeInt(if (natDetected) 1 else 0)
        parcel.writeInt(if (stunEnabled) 1 else 0)
        parcel.writeString(stunServerAddr)
        // piInterval and stunServerPort are written with writeLong and must stay that way to match
        // the readLong calls in the constructor.
        parcel.writeLong(stunServerPort)
        parcel.writeString(stunMaxKeepAlive)
        parcel.writeString(stunMinKeepAlive)
        parcel.writeString(udpConnReqAddr)
        parcel.writeString(stunUser)
        parcel.writeString(stunPass)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Lets Android rebuild UxData instances and typed arrays from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<UxData> {
        override fun createFromParcel(parcel: Parcel): UxData {
            return UxData(parcel)
        }

        override fun newArray(size: Int): Array<UxData?> {
            return arrayOfNulls(size)
        }
    }
}
