package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

class TraceRouteDiagTestResultData(
    val responseTime: String,
) : Parcelable {

    // This data is on the object but isn't written to the parcel
    var routeHops: List<Any>? = null
        /**
         * Setter is private and the parcel never carries it, so after unparceling this is always
         * null.
         */
        private set

    // This data is on the object but isn't written to the parcel
    var alerts: Any? = null
        private set

    /**
     * A null string in the parcel throws IllegalArgumentException here instead of building an
     * object with a null responseTime.
     */
    constructor(parcel: Parcel) : this(
        requireNotNull(parcel.readString()),
    )

    /**
     * Only responseTime is written; routeHops and alerts are dropped on every parcel round trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(responseTime)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<TraceRouteDiagTestResultData> {

        override fun createFromParcel(parcel: Parcel) = TraceRouteDiagTestResultData(parcel)

        override fun newArray(size: Int) = arrayOfNulls<TraceRouteDiagTestResultData>(size)
    }
}
