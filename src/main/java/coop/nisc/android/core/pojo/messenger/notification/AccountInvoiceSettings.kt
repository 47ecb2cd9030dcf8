/*
 * Carries one account's invoice and billing preferences across a Parcel, with every field
 * nullable.
 */
package coop.nisc.android.core.pojo.messenger.notification

import android.os.Parcel
import android.os.Parcelable

class AccountInvoiceSettings(
    var accountId: String? = null,
    var sendPrintedBills: Boolean? = null,
    var billingCycle: String? = null,
    var envelopeGroup: String? = null,
    var invoiceGroup: String? = null,
    var hideOnlineBills: Boolean? = null,
    var paymentReminderDays: Int? = null,
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(accountId)
        // Each nullable non-string field is written as a presence flag: 0 for null, or 1 followed
        // by the value. Booleans are written as 1 or 0, so true becomes 1, 1 and null becomes just
        // 0.
        if (sendPrintedBills == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (sendPrintedBills!!) 1 else 0)
        }
        parcel.writeString(billingCycle)
        parcel.writeString(envelopeGroup)
        parcel.writeString(invoiceGroup)
        if (hideOnlineBills == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (hideOnlineBills!!) 1 else 0)
        }

        // A reminder of 30 days is written as 1, 30.
        if (paymentReminderDays == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(paymentReminderDays!!)
        }
    }

    class Creator : Parcelable.Creator<AccountInvoiceSettings> {
        override fun createFromParcel(parcel: Parcel): AccountInvoiceSettings {
            // Arguments are evaluated left to right, so each flag is read before its value and the
            // reads follow exactly the order writeToParcel used. Reordering either side shifts
            // every later field.
            return AccountInvoiceSettings(
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<AccountInvoiceSettings?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AccountInvoiceSettings> = Creator()
    }
}
