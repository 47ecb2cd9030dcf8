/*
 * Extends a usage request with a unit of measure and flattens all its fields into a Parcel.
 * writeToParcel and createFromParcel must keep the same field order, because a Parcel stores
 * values without names.
 */
package coop.nisc.android.core.pojo.reading

import android.os.Parcel
import android.os.Parcelable
import coop.nisc.android.core.graph.view.ViewType
import coop.nisc.android.core.pojo.meter.MeterId

/** A usage request for readings in one unit of measure. */
class IntervalReadingRequest(
    accountNumber: String,
    serviceLocationNumber: String,
    meterIds: ArrayList<MeterId>,
    startDate: Long,
    endDate: Long,
    viewType: ViewType,
    var unitsOfMeasure: UnitsOfMeasure
) : UsageRequest(accountNumber, serviceLocationNumber, meterIds, startDate, endDate, viewType), Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(accountNumber)
        parcel.writeString(serviceLocationNumber)
        parcel.writeTypedList(meterIds)
        parcel.writeLong(startDate)
        parcel.writeLong(endDate)
        parcel.writeSerializable(viewType)
        // The unit travels as its enum name and comes back through safeValueOf, so a null or
        // unknown name becomes UNITS instead of throwing.
        parcel.writeString(unitsOfMeasure.name)
    }

    companion object CREATOR : Parcelable.Creator<IntervalReadingRequest> {
        /**
         * Null strings come back as empty strings, and a null meter list comes back as an empty
         * list.
         */
        override fun createFromParcel(parcel: Parcel): IntervalReadingRequest = IntervalReadingRequest(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.createTypedArrayList(MeterId) ?: arrayListOf(),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readSerializable() as ViewType,
            UnitsOfMeasure.safeValueOf(parcel.readString())
        )

        override fun newArray(size: Int): Array<IntervalReadingRequest?> = arrayOfNulls(size)
    }
}
