/*
 * Parcelable by hand: two strings, the manage flag as an int 1 or 0, then the CPE list written
 * with writeList.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

/** A Wi-Fi subscriber (a premises) with its routers, and whether the member may manage its devices. */
class Subscriber(
    val subId: String?,
    val name: String?,
    val customerManageableDevices: Boolean,
    val cpes: List<Cpe> = ArrayList(),
) : Parcelable {
    /**
     * Reads in writeToParcel's order; the list is read back into a new ArrayList using Cpe's class
     * loader, so each Cpe parcel can be rebuilt.
     */
    @Suppress("UNCHECKED_CAST")
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0,
        ArrayList<Cpe>().apply { parcel.readList(this as MutableList<Any?>, Cpe::class.java.classLoader) },
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(subId)
        parcel.writeString(name)
        parcel.writeInt(if (customerManageableDevices) 1 else 0)
        // writeList tags each element with its type, and Cpe is Parcelable through Parcelize.
        parcel.writeList(cpes)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Subscriber> {
        override fun createFromParcel(parcel: Parcel): Subscriber = Subscriber(parcel)

        override fun newArray(size: Int): Array<Subscriber?> = arrayOfNulls(size)
    }
}
