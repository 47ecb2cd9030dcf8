/*
 * Represents a time of day as separate hour and minute values, compared by value, subtracted as
 * minutes and parceled as two ints.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

class HourAndMinute(
    var hourOfDay: Int,
    var minute: Int
) : Parcelable {
    // Difference between the two times of day in minutes
    operator fun minus(hourAndMinute: HourAndMinute): Int {
        // Converts both times to minutes since midnight first. For example, 10:15 minus 9:45 is
        // 615 - 585 = 30, and the result is negative when the right-hand time is later.
        return hourOfDay * 60 + this.minute -
            (hourAndMinute.hourOfDay * 60 + hourAndMinute.minute)
    }

    override fun equals(other: Any?): Boolean {
        return other is HourAndMinute &&
            hourOfDay == other.hourOfDay &&
            minute == other.minute
    }

    override fun describeContents() = 0

    override fun writeToParcel(
        dest: Parcel,
        flags: Int
    ) {
        dest.writeInt(hourOfDay)
        dest.writeInt(minute)
    }

    companion object CREATOR : Parcelable.Creator<HourAndMinute> {
        override fun createFromParcel(parcel: Parcel): HourAndMinute {
            // Kotlin evaluates arguments left to right, so the first int read becomes the hour,
            // matching the write order.
            return HourAndMinute(parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<HourAndMinute?> {
            return arrayOfNulls(size)
        }
    }
}
