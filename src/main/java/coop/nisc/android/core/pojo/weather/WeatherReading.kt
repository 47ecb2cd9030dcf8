/*
 * Holds a timestamp plus four optional weather values and parcels them by hand. Each nullable
 * Double is written as an int flag (0 absent, 1 present), followed by the value only when present.
 * CREATOR reads the flags and values back in the same order.
 */
package coop.nisc.android.core.pojo.weather

import android.os.Parcel
import android.os.Parcelable

data class WeatherReading(
    var dateTime: Long = 0L,
    var temperature: Double? = null,
    var windSpeed: Double? = null,
    var windDirection: Double? = null,
    var dewPoint: Double? = null

) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * For example, temperature 71.5 with everything else null writes the long, then 1, 71.5, 0, 0,
     * 0. The reader sees flag 0 and skips the double read for those last three.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(dateTime)

        if (temperature == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(temperature!!)
        }

        if (windSpeed == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(windSpeed!!)
        }

        if (windDirection == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(windDirection!!)
        }

        if (dewPoint == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(dewPoint!!)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WeatherReading> {
            override fun createFromParcel(parcel: Parcel): WeatherReading {
                // Kotlin evaluates these arguments left to right, so each flag is read just before
                // its value.
                return WeatherReading(
                    parcel.readLong(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else parcel.readDouble()
                )
            }

            override fun newArray(size: Int): Array<WeatherReading?> {
                return arrayOfNulls(size)
            }
        }
    }
}
