/*
 * Carries a single downloadSpeed string through a Parcel, written and read as one string.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable

class DownloadDiagTestResultData(val downloadSpeed: String): Parcelable {
    /**
     * alerts is left out of the parcel stream, so any value set on it is lost and it reads back as
     * null after unparcelling.
     */
    private var alerts: Any? = null

    private constructor(parcel: Parcel) : this(
        parcel.readString()!!
    )


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(downloadSpeed)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DownloadDiagTestResultData> {
        override fun createFromParcel(parcel: Parcel): DownloadDiagTestResultData {
            return DownloadDiagTestResultData(parcel)
        }

        override fun newArray(size: Int): Array<DownloadDiagTestResultData?> {
            return arrayOfNulls(size)
        }
    }
}
