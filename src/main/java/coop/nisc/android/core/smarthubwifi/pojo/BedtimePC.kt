/*
 * Holds a millisecond timestamp and an optional list of bedtime items, and flattens both to and
 * from an Android Parcel. Writing emits the timestamp, then a 0/1 presence flag, then the count
 * and each item. Reading consumes the same fields in the same order, so both sides must change
 * together.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

class BedtimePC(
    var lastUpdateTimeMs: Long,
    var uxData: ArrayList<BedtimePCListItem>?
): Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(lastUpdateTimeMs)
        // A null list writes only the 0 flag, while an empty list writes 1 and then a count of 0,
        // so the two round-trip as distinct values.
        if(uxData == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            dest.writeInt(uxData!!.size)
            uxData!!.forEach {
                it.writeToParcel(dest, flags)
            }
        }
    }

    companion object CREATOR: Parcelable.Creator<BedtimePC> {
        override fun createFromParcel(source: Parcel): BedtimePC {
            val lastUpdateTimeMs = source.readLong()
            // A presence flag precedes the item count and the items
            return BedtimePC(lastUpdateTimeMs,
                if(source.readInt() == 0) null else source.readInt().let { count ->
                    ArrayList<BedtimePCListItem>(count).also { uxDataList ->
                        for(x in 0 until count){
                            // Each item reads its own fields through BedtimePCListItem's creator,
                            // matching the per-item writeToParcel calls on the writing side.
                            uxDataList.add(BedtimePCListItem.CREATOR.createFromParcel(source))
                        }
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<BedtimePC?> = arrayOfNulls(size)

    }
}
