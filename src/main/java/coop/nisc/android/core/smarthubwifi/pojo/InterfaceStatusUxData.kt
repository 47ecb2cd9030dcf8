/*
 * Holds five text values describing one interface's status and lets Android pass them between
 * components as a Parcel. writeToParcel and CREATOR.createFromParcel mirror each other field for
 * field, so the write order defines the format that is read back.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

class InterfaceStatusUxData(
    val type: String,
    val name: String,
    val status: String,
    val dataRate: String,
    val instanceId: String
) : Parcelable {

    var alerts: Any? = null // place holder
        private set

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(name)
        parcel.writeString(status)
        parcel.writeString(dataRate)
        parcel.writeString(instanceId)
    }

    companion object CREATOR : Parcelable.Creator<InterfaceStatusUxData> {
        /**
         * Reads the five strings in exactly the order writeToParcel wrote them; each !! throws a
         * NullPointerException if a read yields null.
         */
        override fun createFromParcel(parcel: Parcel): InterfaceStatusUxData {
            return InterfaceStatusUxData(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<InterfaceStatusUxData?> {
            return arrayOfNulls(size)
        }
    }
}
