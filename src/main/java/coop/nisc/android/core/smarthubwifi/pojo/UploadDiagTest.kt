/*
 * Pairs an upload diagnostic result with a millisecond update time so both can pass through an
 * Android Parcel.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

class UploadDiagTest(
    val resultData: UploadDiagTestResultData,
    val lastUpdateTimeMs: Long,
) : Parcelable {

    /**
     * The upload-speed string comes first and the long second, exactly as writeToParcel emits
     * them. Swapping the two would misread the parcel.
     */
    constructor(parcel: Parcel) : this(
        resultData = UploadDiagTestResultData(parcel),
        lastUpdateTimeMs = parcel.readLong(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        resultData.writeToParcel(parcel, flags)
        parcel.writeLong(lastUpdateTimeMs)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<UploadDiagTest> {

        override fun createFromParcel(parcel: Parcel) = UploadDiagTest(parcel)

        override fun newArray(size: Int) = arrayOfNulls<UploadDiagTest>(size)
    }
}
