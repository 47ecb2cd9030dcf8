/*
 * Holds a round-up enrollment and its contribution totals, all optional, and turns it into a
 * Parcel and back. The status and the two Int fields are written with a leading flag, 1 for
 * present and 0 for null, followed by the value only when it is present. BigDecimal amounts go
 * through writeSerializable, which carries null itself. The creator reads every value in the same
 * order writeToParcel writes it.
 */
package coop.nisc.android.core.pojo.roundUp

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

class RoundUp(
    var id: String? = null,
    var userId: String? = null,
    var customerId: String? = null,
    var accountId: String? = null,
    var providerId: String? = null,
    var status: RoundUpStatus? = null,
    var additionalMonthlyContribution: BigDecimal? = null,
    var additionalAmountNextBillOnly: BigDecimal? = null,
    var recentContribution: BigDecimal? = null,
    var recentContributionRevenueYear: Int? = null,
    var recentContributionRevenueMonthOffset: Int? = null,
    var yearToDateContribution: BigDecimal? = null,
    var previousYearToDateContribution: BigDecimal? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(userId)
        parcel.writeString(customerId)
        parcel.writeString(accountId)
        parcel.writeString(providerId)
        // A status of ACTIVE writes 1 then "ACTIVE"; null writes only 0. The enum is stored by
        // constant name, not by ordinal.
        status?.let {
            parcel.writeInt(1)
            parcel.writeString(it.name)
        } ?: {
            parcel.writeInt(0)
        }()
        parcel.writeSerializable(additionalMonthlyContribution)
        parcel.writeSerializable(additionalAmountNextBillOnly)
        parcel.writeSerializable(recentContribution)
        // Example: 2023 writes 1 then 2023; null writes just 0, so the reader must check the flag
        // before reading the value.
        recentContributionRevenueYear?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: {
            parcel.writeInt(0)
        }()
        recentContributionRevenueMonthOffset?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: {
            parcel.writeInt(0)
        }()
        parcel.writeSerializable(yearToDateContribution)
        parcel.writeSerializable(previousYearToDateContribution)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RoundUp> {
        override fun createFromParcel(parcel: Parcel): RoundUp {
            // Arguments are in constructor order, which matches the write order.
            // RoundUpStatus.valueOf throws if the stored name is no longer a constant.
            return RoundUp(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else RoundUpStatus.valueOf(parcel.readString()!!),
                parcel.readSerializable() as BigDecimal?,
                parcel.readSerializable() as BigDecimal?,
                parcel.readSerializable() as BigDecimal?,
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readSerializable() as BigDecimal?,
                parcel.readSerializable() as BigDecimal?
            )
        }

        override fun newArray(size: Int): Array<RoundUp?> {
            return arrayOfNulls(size)
        }
    }
}
