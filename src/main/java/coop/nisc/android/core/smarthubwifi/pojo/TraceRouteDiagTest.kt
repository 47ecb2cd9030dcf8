/*
 * Pairs a trace-route diagnostic result with a millisecond update time and round-trips both
 * through an Android Parcel: the result's response-time string goes first, then the long. The
 * constructor reads them back in that order, so routeHops and alerts come back null.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

class TraceRouteDiagTest(
    val resultData: TraceRouteDiagTestResultData,
    val lastUpdateTimeMs: Long,
) : Parcelable {

    constructor(parcel: Parcel) : this(
        resultData = TraceRouteDiagTestResultData(parcel),
        lastUpdateTimeMs = parcel.readLong(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        resultData.writeToParcel(parcel, flags)
        parcel.writeLong(lastUpdateTimeMs)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<TraceRouteDiagTest> {

        override fun createFromParcel(parcel: Parcel) = TraceRouteDiagTest(parcel)

        override fun newArray(size: Int) = arrayOfNulls<TraceRouteDiagTest>(size)
    }
}
