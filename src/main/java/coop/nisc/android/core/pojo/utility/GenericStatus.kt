/*
 * Status result with hand-written Parcelable support. It writes two strings: the enum name or
 * null, then the message.
 */
package coop.nisc.android.core.pojo.utility

import android.os.Parcel
import android.os.Parcelable

/**
 * The plain status answer of many server calls: SUCCESS or not, and a message.
 */
open class GenericStatus(
    val status: Status?,
    val message: String?
) : Parcelable {

    enum class Status {
        SUCCESS,
        ERROR
    }

    /**
     * This write order must match the read order in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(status?.name)
        parcel.writeString(message)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<GenericStatus> {
        /**
         * A null name reads back as a null status; a name not in Status makes valueOf throw
         * IllegalArgumentException.
         */
        override fun createFromParcel(parcel: Parcel): GenericStatus =
            GenericStatus(parcel.readString()?.let { Status.valueOf(it) }, parcel.readString())

        override fun newArray(size: Int): Array<GenericStatus?> = arrayOfNulls(size)
    }
}
