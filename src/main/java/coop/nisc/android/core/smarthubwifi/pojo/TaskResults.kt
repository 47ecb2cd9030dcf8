/*
 * Bundles six diagnostic test results and parcels them by delegating to each test type in a fixed
 * order: download, upload, IP ping, trace route, then the two Wi-Fi tests. There are no separators
 * between them, so each nested reader must consume exactly what its writer produced.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
class TaskResults(
    val downloadDiagTest: DownloadDiagTest,
    val uploadDiagTest: UploadDiagTest,
    val ipPingDiagTest: IpPingDiagTest,
    val traceRouteDiagTest: TraceRouteDiagTest,
    val wifiDiagTest: WifiDiagTest,
    val wifiDiagTest2: WifiDiagTest2
    ): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        downloadDiagTest.writeToParcel(dest, flags)
        uploadDiagTest.writeToParcel(dest, flags)
        ipPingDiagTest.writeToParcel(dest,flags)
        traceRouteDiagTest.writeToParcel(dest, flags)
        wifiDiagTest.writeToParcel(dest, flags)
        wifiDiagTest2.writeToParcel(dest, flags)
    }

    companion object CREATOR : Parcelable.Creator<TaskResults> {
        override fun createFromParcel(parcel: Parcel): TaskResults {
            // Constructor arguments are evaluated left to right, so the reads follow the write
            // order above; reordering either side misaligns every later result.
            return TaskResults(DownloadDiagTest.createFromParcel(parcel),
                UploadDiagTest.createFromParcel(parcel),
                IpPingDiagTest.createFromParcel(parcel),
                TraceRouteDiagTest.createFromParcel(parcel),
                WifiDiagTest.createFromParcel(parcel),
                WifiDiagTest2.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<TaskResults?> {
            return arrayOfNulls(size)
        }
    }
}
