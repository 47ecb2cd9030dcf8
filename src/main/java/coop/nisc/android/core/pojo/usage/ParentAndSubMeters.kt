/*
 * Carries two sets of Meter objects, parent meters and sub meters, across a Parcel. writeToParcel
 * writes each set as a count followed by that many Meter bodies, parents first. The parcel
 * constructor reads them back in the same order, so the two must be changed together.
 */
package coop.nisc.android.core.pojo.usage

import android.os.Parcel
import android.os.Parcelable
import coop.nisc.android.core.pojo.meter.Meter
import kotlinx.parcelize.parcelableCreator

/**
 * Represents the parent meters and sub meters.
 */
data class ParentAndSubMeters(
    val parentMeters: MutableSet<Meter>,
    val subMeters: MutableSet<Meter>
) : Parcelable {
    constructor(parcel: Parcel) : this(
        mutableSetOf<Meter>().apply {
            val parentMeterCount = parcel.readInt()
            // The loop consumes exactly the written count of bodies, even if equal meters collapse
            // into one set entry. This keeps the parcel position aligned for the sub-meter count
            // that follows.
            repeat(parentMeterCount) {
                add(parcelableCreator<Meter>().createFromParcel(parcel))
            }
        },
        mutableSetOf<Meter>().apply {
            val subMeterCount = parcel.readInt()
            repeat(subMeterCount) {
                add(parcelableCreator<Meter>().createFromParcel(parcel))
            }
        }
    ) {}

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeInt(parentMeters.size)
            parentMeters.forEach { it.writeToParcel(parcel, flags) }

            writeInt(subMeters.size)
            subMeters.forEach { it.writeToParcel(parcel, flags) }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ParentAndSubMeters> {
            override fun createFromParcel(parcel: Parcel): ParentAndSubMeters {
                return ParentAndSubMeters(parcel)
            }

            override fun newArray(size: Int): Array<ParentAndSubMeters?> {
                return arrayOfNulls(size)
            }
        }
    }

}
