/*
 * Defines a miscellaneous-receivable invoice that is stored as a Room row, sent between Android
 * components as a Parcelable, and sorted newest-first. Instances are built three ways: the primary
 * constructor, fromCursor reading a database row by column name, and CREATOR reading fields back
 * in exactly the order writeToParcel wrote them. Nullable fields go into the parcel as a 0/1
 * presence flag followed by the value, so the writer and reader must change together. isPastDue
 * combines status, autopay, balance and due date against the server's start of today.
 */
package coop.nisc.android.core.pojo.miscellaneousreceivable

import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import coop.nisc.android.core.annotation.Mockable
import coop.nisc.android.core.database.impl.EnhancedCursor
import coop.nisc.android.core.util.UtilDate
import coop.nisc.android.core.util.UtilObject
import java.math.BigDecimal

@Mockable
@Entity(tableName = Invoice.TABLE_NAME)
data class Invoice(
    @PrimaryKey
    @ColumnInfo(name = COLUMN_NAME_INVOICE_ID)
    var id: String,
    @ColumnInfo(name = COLUMN_NAME_ACCOUNT_ID)
    var accountId: String,
    @ColumnInfo(name = COLUMN_NAME_SERVICE_LOCATION_ID)
    var serviceLocationId: String,
    @ColumnInfo(name = COLUMN_NAME_DESCRIPTION)
    var description: String = "",
    @ColumnInfo(name = COLUMN_NAME_DUE_ON)
    var dueOn: Long?,
    @ColumnInfo(name = COLUMN_NAME_BALANCE_DUE)
    var balanceDue: BigDecimal?,
    @ColumnInfo(name = COLUMN_NAME_ORIGINAL_BALANCE)
    var originalBalance: BigDecimal,
    @ColumnInfo(name = COLUMN_NAME_STATUS)
    var status: InvoiceStatus?,
    @ColumnInfo(name = COLUMN_NAME_AUTOPAY_ENABED)
    var autoPayEnabled: Boolean,
    @ColumnInfo(name = COLUMN_NAME_CREATED_ON)
    var createdOn: Long?
) :Parcelable, Comparable<Invoice> {
    // Newest creation time first; invoices without a creation time sort last.
    override fun compareTo(other: Invoice): Int {
        // Equal values, including both null, return 0 before the null checks below, so an invoice
        // compared with itself or a copy is never ordered.
        if(UtilObject.equals(createdOn, other.createdOn)){
            return 0
        } else if(createdOn != null || other.createdOn == null) {
            val otherCreatedOn = other.createdOn
            // For example, this=200 and other=100 gives -1, so the later creation time sorts
            // first; a null other also gives -1.
            if(otherCreatedOn == null || otherCreatedOn <= (createdOn ?: -1)){
                return -1
            } else {
                return 1
            }
        } else {
            // Only reached when this has no time and the other does, which pushes this invoice
            // after it.
            return 1;
        }
    }

    /**
     * No-argument form with empty ids, zero original balance and no status; such an invoice is
     * never active and so never past due.
     */
    constructor():this("","","","", null, null, BigDecimal.ZERO, null, false, null)

    /**
     * A null status counts as inactive.
     */
    fun isActive() = status?.isActive() ?: false

    /**
     * Copies the mutable properties into locals so the null checks hold for the comparisons. True
     * only for an active, non-autopay invoice with a positive balance whose due date is strictly
     * before the server's start of today; a zero balance, missing due date or missing server date
     * gives false.
     */
    fun isPastDue(): Boolean {
        val today = UtilDate.getServerTodayBegin()
        val todayBalance = balanceDue
        val todayDueOn = dueOn
        if(isActive() && !autoPayEnabled && todayBalance != null && todayBalance > BigDecimal.ZERO
            && todayDueOn != null && today?.after(UtilDate.getServerCalendarInstance(todayDueOn)) == true){
            return true
        }
        return false;
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(accountId)
        parcel.writeString(serviceLocationId)
        parcel.writeString(description)
        // Presence flag 0 for null, 1 followed by the long, matching the readInt check in
        // createFromParcel.
        if (dueOn == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(dueOn!!)
        }
        // Balances are written as Serializable objects and cast back to BigDecimal on read.
        parcel.writeSerializable(balanceDue)
        parcel.writeSerializable(originalBalance)
        if (status == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            // Status travels by enum constant name and is restored with valueOf, so renaming a
            // constant breaks parcels.
            parcel.writeString(status!!.name);
        }
        parcel.writeInt(if (autoPayEnabled) 1 else 0);
        if (createdOn == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(createdOn!!)
        }
    }

    companion object {
        const val TABLE_NAME = "invoices"
        const val COLUMN_NAME_INVOICE_ID = "invoice_id"
        const val COLUMN_NAME_ACCOUNT_ID = "account_id"
        const val COLUMN_NAME_SERVICE_LOCATION_ID ="service_location_id"
        const val COLUMN_NAME_DESCRIPTION = "description"
        const val COLUMN_NAME_DUE_ON= "due_on"
        const val COLUMN_NAME_BALANCE_DUE = "balance_due"
        const val COLUMN_NAME_ORIGINAL_BALANCE = "original_balance"
        const val COLUMN_NAME_STATUS = "status"
        const val COLUMN_NAME_AUTOPAY_ENABED = "autopay_enabled"
        const val COLUMN_NAME_CREATED_ON = "created_on"

        /**
         * Each column is looked up by name and getColumnIndexOrThrow throws if the cursor lacks
         * it. Status is stored as an integer id mapped through InvoiceStatus.fromID, and autopay
         * is true for any value above zero.
         */
        fun fromCursor(cursor: Cursor): Invoice{
            val enCursor = EnhancedCursor.from(cursor)
            val invoiceId = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_INVOICE_ID))
            val serviceLocationId = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_SERVICE_LOCATION_ID))
            val description = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_DESCRIPTION))
            val dueOn = enCursor.getNullableLong(cursor.getColumnIndexOrThrow(COLUMN_NAME_DUE_ON))
            val createddOn = enCursor.getNullableLong(cursor.getColumnIndexOrThrow(COLUMN_NAME_CREATED_ON))
            val balanceDue = enCursor.getNullableBigDecimalFromString(cursor.getColumnIndexOrThrow(COLUMN_NAME_BALANCE_DUE))
            val originalBalance= enCursor.getBigDecimalFromString(cursor.getColumnIndexOrThrow(COLUMN_NAME_ORIGINAL_BALANCE))
            val status = InvoiceStatus.fromID(enCursor.getNullableInteger(cursor.getColumnIndexOrThrow(COLUMN_NAME_STATUS)))
            val autopayEnabled = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_NAME_AUTOPAY_ENABED)) > 0
            val accountId = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_ACCOUNT_ID))
            return Invoice(invoiceId, accountId, serviceLocationId, description, dueOn, balanceDue, originalBalance, status, autopayEnabled, createddOn)
        }

        @JvmField
        val CREATOR :  Parcelable.Creator<Invoice> = object : Parcelable.Creator<Invoice> {
            override fun createFromParcel(parcel: Parcel): Invoice {
                // Arguments must be read in writeToParcel's order; the !! on readString throws if
                // a null string was written.
                return Invoice(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    if(parcel.readInt() == 0) null else parcel.readLong() ,
                    parcel.readSerializable() as BigDecimal?,
                    parcel.readSerializable() as BigDecimal,
                    if(parcel.readInt() == 0) null else InvoiceStatus.valueOf(parcel.readString()!!),
                    parcel.readInt() != 0,
                    if(parcel.readInt() == 0) null else parcel.readLong())
            }

            override fun newArray(size: Int): Array<Invoice?> {
                return arrayOfNulls<Invoice?>(size)
            }
        }
}
}
