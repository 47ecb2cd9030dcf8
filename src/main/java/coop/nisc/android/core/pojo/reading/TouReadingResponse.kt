/*
 * Pairs a time-of-use request with the exception it produced, if any, so both can be passed
 * through a Parcel together.
 */
package coop.nisc.android.core.pojo.reading

import android.os.Parcel
import android.os.Parcelable

class TouReadingResponse(
    val request: TouReadingRequest,
    val exception: Exception?,
): Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(request, flags)
        // Written as a Serializable so that a null exception round-trips as null.
        parcel.writeSerializable(exception)
    }
    companion object CREATOR: Parcelable.Creator<TouReadingResponse> {
        override fun createFromParcel(parcel: Parcel): TouReadingResponse {
            // Reads in write order: request first, then exception. The !! throws if no request was
            // written.
            return TouReadingResponse(
                parcel.readParcelable<TouReadingRequest>(
                    TouReadingResponse::class.java.classLoader)!!,
                parcel.readSerializable() as Exception?,
            )
        }

        override fun newArray(size: Int): Array<TouReadingResponse?> {
            return arrayOfNulls(size)
        }
    }

}
