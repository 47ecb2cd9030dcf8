/*
 * Holds an upload speed as text and parcels only that one string.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

class UploadDiagTestResultData(
    val uploadSpeed: String,
) : Parcelable {

    // This data is on the object but isn't written to the parcel
    private var alerts: Any? = null

    /**
     * requireNotNull throws IllegalArgumentException if the parcel held a null string, so
     * uploadSpeed is never null after reading.
     */
    constructor(parcel: Parcel) : this(
        requireNotNull(parcel.readString()),
    )

    /**
     * alerts is never written, so a rebuilt object starts with it null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uploadSpeed)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<UploadDiagTestResultData> {

        override fun createFromParcel(parcel: Parcel) = UploadDiagTestResultData(parcel)

        override fun newArray(size: Int) = arrayOfNulls<UploadDiagTestResultData>(size)
    }
}
