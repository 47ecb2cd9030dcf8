/*
 * Pairs a DownloadDiagTestResultData with the Long lastUpdateTimeMs. writeToParcel writes the
 * result data's fields first and the long after them, and the private constructor reads them back
 * in that same order through the nested CREATOR.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

class DownloadDiagTest(val resultData: DownloadDiagTestResultData, val lastUpdateTimeMs: Long): Parcelable {
    /**
     * The nested result is read without a presence flag, matching writeToParcel, which always
     * writes it.
     */
    private constructor(parcel: Parcel) : this(
        DownloadDiagTestResultData.CREATOR.createFromParcel(parcel),
        parcel.readLong()
    )


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        resultData.writeToParcel(parcel, flags)
        parcel.writeLong(lastUpdateTimeMs)
    }
    override fun describeContents(): Int {
        return 0
    }
    companion object CREATOR : Parcelable.Creator<DownloadDiagTest> {
        override fun createFromParcel(parcel: Parcel): DownloadDiagTest {
            return DownloadDiagTest(parcel)
        }

        override fun newArray(size: Int): Array<DownloadDiagTest?> {
            return arrayOfNulls(size)
        }
    }
}
