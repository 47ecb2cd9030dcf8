/*
 * Holds the pairing of an account id and a customer id for miscellaneous receivables, readable
 * from a database cursor by column name and passed between Android components as a Parcelable.
 * writeToParcel and CREATOR exchange the two strings in the same fixed order.
 */
package coop.nisc.android.core.pojo.miscellaneousreceivable

import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable

data class MiscellaneousReceivableAccount(var absAccountId: String, var customerId: String): Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The order here must match createFromParcel, which reads the account id first.
        parcel.writeString(absAccountId)
        parcel.writeString(customerId)
    }

    companion object {
        const val TABLE_NAME = "miscellaneous_receivable_accounts"
        const val COLUMN_NAME_ABS_ACCOUNT_ID= "abs_account_id"
        const val COLUMN_NAME_CUSTOMER_ID = "customer_id"

        /**
         * Throws if either named column is missing from the cursor.
         */
        fun fromCursor(cursor: Cursor): MiscellaneousReceivableAccount{
            val absId = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_ABS_ACCOUNT_ID))
            val customerId = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_CUSTOMER_ID))
            return MiscellaneousReceivableAccount(absId, customerId)
        }

        @JvmField
        val CREATOR :  Parcelable.Creator<MiscellaneousReceivableAccount> = object : Parcelable.Creator<MiscellaneousReceivableAccount> {
            override fun createFromParcel(parcel: Parcel): MiscellaneousReceivableAccount {
                // The !! throws when a null string was written, so both ids are expected to be
                // non-null.
                return MiscellaneousReceivableAccount(parcel.readString()!!, parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<MiscellaneousReceivableAccount?> {
                return arrayOfNulls<MiscellaneousReceivableAccount?>(size)
            }
        }
    }
}
