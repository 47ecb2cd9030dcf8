/*
 * Holds one outage comment, with its source flags, an optional timestamp and user, and converts it
 * to and from an Android Parcel. writeToParcel and Creator.createFromParcel must handle the fields
 * in the same order. Booleans travel as 1/0 ints.
 */
package coop.nisc.android.core.pojo.outage

import android.os.Parcel
import android.os.Parcelable

class DispatchComment(
    var commentId: String = "",
    var comment: String = "",
    var cisFlag: Boolean = false,
    var ivrFlag: Boolean = false,
    var commentDateTime: Long? = null,
    var outageId: String = "",
    var smartHubFlag: Boolean = false,
    var webMapFlag: Boolean = false,
    var user: String = ""
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(commentId)
        parcel.writeString(comment)
        parcel.writeInt(if(cisFlag) 1 else 0)
        parcel.writeInt(if(ivrFlag) 1 else 0)
        // A present time is written as a 1 marker followed by the long, while null is written as a
        // lone 0, so the reader knows whether a long follows.
        commentDateTime?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: run {
            parcel.writeInt(0)
        }
        parcel.writeString(outageId)
        parcel.writeInt(if (smartHubFlag) 1 else 0)
        parcel.writeInt(if (webMapFlag) 1 else 0)
        parcel.writeString(user)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<DispatchComment> {
        override fun createFromParcel(parcel: Parcel): DispatchComment {
            // Arguments are read in write order. A null string becomes "", and any nonzero int
            // reads as true.
            return DispatchComment(
                    parcel.readString() ?: "",
                    parcel.readString() ?: "",
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    if (parcel.readInt() != 0) parcel.readLong() else null,
                    parcel.readString() ?: "",
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readString() ?: "")
        }

        override fun newArray(size: Int): Array<DispatchComment?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DispatchComment> = Creator()
    }
}
