/*
 * Describes one bill's round-up contribution: the account, the bill time, and the original,
 * contributed and total amounts, all optional. It uses the same Parcel pattern as RoundUp: a 1/0
 * flag before the nullable Long, and Serializable for the nullable BigDecimals.
 */
package coop.nisc.android.core.pojo.roundUp

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

class RoundUpContribution(
    val accountId: String? = null,
    val billDateTime: Long? = null,
    val originalBillAmount: BigDecimal? = null,
    val contributionAmount: BigDecimal? = null,
    val totalBillAmount: BigDecimal? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(accountId)
        // A nullable Long has no null form in a Parcel, so the flag records whether a value
        // follows.
        billDateTime?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: {
            parcel.writeInt(0)
        }()
        parcel.writeSerializable(originalBillAmount)
        parcel.writeSerializable(contributionAmount)
        parcel.writeSerializable(totalBillAmount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RoundUpContribution> {
        override fun createFromParcel(parcel: Parcel): RoundUpContribution {
            // Values are read in write order. The flag read must come before the optional
            // readLong, or every later value shifts.
            return RoundUpContribution(
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readSerializable() as BigDecimal?,
                parcel.readSerializable() as BigDecimal?,
                parcel.readSerializable() as BigDecimal?
            )
        }

        override fun newArray(size: Int): Array<RoundUpContribution?> {
            return arrayOfNulls(size)
        }
    }
}
