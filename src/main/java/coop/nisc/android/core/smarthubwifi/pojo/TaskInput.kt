/*
 * Holds seven settings for a task run, with defaults so it can be built empty: download and upload
 * URLs, host, an optional upload-URL-is-file-name flag, test file size, repetition count and
 * timeout in seconds. It defines value equality over all seven and parcels them in declaration
 * order, encoding the nullable Boolean with a presence int.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

/**
 * POJO in support of Advanced WiFi Tools
 */
@Keep
data class TaskInput(
    var downloadURL: String = "",
    var uploadDirURL: String = "",
    var host: String = "",
    var uploadUrlIsFileName: Boolean? = null,
    var testFileSizeBytes: Int = 0,
    var numRepetitions: Int = 1,
    var diagTestTimeoutSecs: Int = 1
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Two inputs are equal only when all seven properties match, and two null flags count as
     * matching.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other !is TaskInput)
            return false
        return downloadURL == other.downloadURL &&
         uploadDirURL == other.uploadDirURL &&
         host == other.host &&
         uploadUrlIsFileName == other.uploadUrlIsFileName &&
         testFileSizeBytes == other.testFileSizeBytes &&
         numRepetitions == other.numRepetitions &&
         diagTestTimeoutSecs == other.diagTestTimeoutSecs
    }

    override fun hashCode(): Int {
        // Uses the same fields as equals, folded with multiplier 31, so equal inputs always hash
        // alike; a null flag contributes 0.
        var result = downloadURL.hashCode()
        result = 31 * result + uploadDirURL.hashCode()
        result = 31 * result + host.hashCode()
        result = 31 * result + (uploadUrlIsFileName?.hashCode() ?: 0)
        result = 31 * result + testFileSizeBytes
        result = 31 * result + numRepetitions
        result = 31 * result + diagTestTimeoutSecs
        return result
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(downloadURL)
            writeString(uploadDirURL)
            writeString(host)
            // Null flag first, then the value when present
            writeInt(if (uploadUrlIsFileName == null) { 0 } else {
                writeInt(1)
                if (uploadUrlIsFileName == true) 1 else 0 })
            writeInt(testFileSizeBytes)
            writeInt(numRepetitions)
            writeInt(diagTestTimeoutSecs)
        }
    }

    companion object CREATOR : Parcelable.Creator<TaskInput> {
        override fun createFromParcel(parcel: Parcel): TaskInput {
            return with(parcel) { TaskInput(readString()!!,readString()!!, readString()!!,
                if (readInt() == 0) null else readInt() != 0,
                readInt(), readInt(), readInt())
            }
        }

        override fun newArray(size: Int): Array<TaskInput?> {
            return arrayOfNulls(size)
        }
    }
}
