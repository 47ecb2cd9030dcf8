/*
 * Holds one snapshot of DSL line readings (rates, attenuation, noise margin, power, and error
 * counters for the total and for the current day) with address, line encoding and status strings,
 * and lets Android pass it between components as a Parcelable. writeToParcel writes the three
 * strings and twenty integer readings in constructor order. CREATOR.createFromParcel reads them
 * back in that same order, so both lists must always be changed together.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

class DslConfigUxData(
    val destinationAddress: String,
    val downstreamAttenuation: Int,
    val downstreamCurrRate: Int,
    val downstreamMaxRate: Int,
    val downstreamNoiseMargin: Int,
    val downstreamPower: Int,
    val lineEncoding: String,
    val totalErroredSecs: Int,
    val totalLinkRetrain: Int,
    val totalCRCErrors: Int,
    val totalLossOfFraming: Int,
    val totalCellDelin: Int,
    val currDayErroredSecs: Int,
    val currDayLinkRetrain: Int,
    val currDayCRCErrors: Int,
    val currDayLossOfFraming: Int,
    val currDayCellDelin: Int,
    val upstreamAttenuation: Int,
    val upstreamCurrRate: Int,
    val upstreamMaxRate: Int,
    val upstreamNoiseMargin: Int,
    val upstreamPower: Int,
    val dslStatus: String
) : Parcelable {
    /**
     * This is not written to the parcel, so an instance rebuilt by createFromParcel starts with
     * null here; the private setter means only this class can assign it.
     */
    var alerts: Any? = null
        private set

    /**
     * Zero means the parcelled content carries no file descriptors.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(destinationAddress)
        out.writeInt(downstreamAttenuation)
        out.writeInt(downstreamCurrRate)
        out.writeInt(downstreamMaxRate)
        out.writeInt(downstreamNoiseMargin)
        out.writeInt(downstreamPower)
        out.writeString(lineEncoding)
        out.writeInt(totalErroredSecs)
        out.writeInt(totalLinkRetrain)
        out.writeInt(totalCRCErrors)
        out.writeInt(totalLossOfFraming)
        out.writeInt(totalCellDelin)
        out.writeInt(currDayErroredSecs)
        out.writeInt(currDayLinkRetrain)
        out.writeInt(currDayCRCErrors)
        out.writeInt(currDayLossOfFraming)
        out.writeInt(currDayCellDelin)
        out.writeInt(upstreamAttenuation)
        out.writeInt(upstreamCurrRate)
        out.writeInt(upstreamMaxRate)
        out.writeInt(upstreamNoiseMargin)
        out.writeInt(upstreamPower)
        out.writeString(dslStatus)
    }

    /**
     * Values are read by position with no tags, so swapping two Int reads still compiles but
     * silently moves one reading into another field.
     */
    companion object CREATOR : Parcelable.Creator<DslConfigUxData> {
        override fun createFromParcel(parcel: Parcel): DslConfigUxData {
            // Each readString()!! throws NullPointerException if the parcel holds null at that
            // slot; writeToParcel never writes null there, because the three string fields are
            // non-null.
            return DslConfigUxData(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<DslConfigUxData?> {
            return arrayOfNulls(size)
        }
    }
}
