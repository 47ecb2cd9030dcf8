/*
 * Summarizes a prepaid account and parcels its four fields in declaration order: a long, a string,
 * a serialized BigDecimal and a string. createFromParcel reads them back in exactly that order.
 * noticeBalance is the only mutable property.
 */
package coop.nisc.android.core.pojo.account

import android.os.Parcel
import android.os.Parcelable

import java.math.BigDecimal

/**
 * A summary of a Prepaid Account.
 */
class PrepaidAccountSummary(
    val accountNumber: Long,
    val provider: String,
    var noticeBalance: BigDecimal,
    @Transient val providerDescription: String,
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(accountNumber)
        dest.writeString(provider)
        // Parcel has no BigDecimal writer, so this uses Java serialization, and the reader casts
        // the result back to BigDecimal.
        dest.writeSerializable(noticeBalance)
        // This is still written despite @Transient, because that flag only affects JVM
        // serialization, not Parcel.
        dest.writeString(providerDescription)
    }

    companion object CREATOR : Parcelable.Creator<PrepaidAccountSummary> {
        override fun createFromParcel(parcel: Parcel): PrepaidAccountSummary {
            return PrepaidAccountSummary(
                accountNumber = parcel.readLong(),
                provider = parcel.readString()!!,
                noticeBalance = parcel.readSerializable() as BigDecimal,
                providerDescription = parcel.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<PrepaidAccountSummary?> {
            return arrayOfNulls(size)
        }
    }
}
