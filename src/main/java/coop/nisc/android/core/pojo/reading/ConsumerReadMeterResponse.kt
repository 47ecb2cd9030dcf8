/*
 * Carries the result of a meter reading submission across a Parcel, with the summary as a
 * Parcelable and the failure passed through Java serialization.
 */
package coop.nisc.android.core.pojo.reading

import android.os.Parcel
import android.os.Parcelable

/** The outcome of submitting a consumer meter reading: the summary sent, and the failure if any. */
class ConsumerReadMeterResponse(
    val summary: ConsumerReadMeterSummary?,
    val exception: Exception?
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(summary, flags)
        // Both fields are nullable; a null written here reads back as null, which the cast to
        // Exception? allows.
        parcel.writeSerializable(exception)
    }

    companion object CREATOR : Parcelable.Creator<ConsumerReadMeterResponse> {
        override fun createFromParcel(parcel: Parcel) = ConsumerReadMeterResponse(
            parcel.readParcelable(ConsumerReadMeterResponse::class.java.classLoader),
            parcel.readSerializable() as Exception?
        )

        override fun newArray(size: Int): Array<ConsumerReadMeterResponse?> = arrayOfNulls(size)
    }
}
