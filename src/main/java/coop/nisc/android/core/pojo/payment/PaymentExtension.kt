/*
 * Models a payment extension for an account, with its installments and summed totals. fromCursor
 * builds one from a database row, but fills only the stored columns, so installments and totals
 * stay at their defaults until the caller supplies installments and calls setTotals. isDelinquent
 * refreshes each installment's amount due before checking it against the current time.
 * writeToParcel and Creator.createFromParcel must read and write fields in the same order, with an
 * int flag ahead of the nullable creationDate and status.
 */
package coop.nisc.android.core.pojo.payment

import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import coop.nisc.android.core.annotation.Mockable
import coop.nisc.android.core.database.impl.EnhancedCursor
import coop.nisc.android.core.util.UtilMath
import java.math.BigDecimal

@Mockable
data class PaymentExtension(
    var accountNumber: String = "",
    var creationDate: Long? = null,
    var createdBy: String? = null,
    var status: PaymentExtensionStatus? = null,
    var comments: String? = null,
    var totalExtensionAmount: BigDecimal = BigDecimal.ZERO,
    var totalBilledAmount: BigDecimal = BigDecimal.ZERO,
    var totalPaidAmount: BigDecimal = BigDecimal.ZERO,
    var totalAmountDue: BigDecimal = BigDecimal.ZERO,
    var installments: MutableList<PaymentExtensionInstallment> = ArrayList(),
    var id: Long = 0
) : Parcelable {
    companion object {
        const val TABLE_NAME = "payment_extensions"
        const val COLUMN_NAME_ID = "_id"
        const val COLUMN_NAME_ACCOUNT_NUMBER = "account_number"
        const val COLUMN_NAME_CREATION_DATE = "creation_date"
        const val COLUMN_NAME_CREATED_BY = "created_by"
        const val COLUMN_NAME_STATUS = "status"
        const val COLUMN_NAME_COMMENTS = "comments"

        @JvmField
        val CREATOR: Parcelable.Creator<PaymentExtension> = Creator()

        /**
         * Reads only the columns named in the companion constants. getColumnIndexOrThrow throws if
         * the row lacks any of them. The totals and installments keep their defaults: zero and an
         * empty list.
         */
        fun fromCursor(cursor: Cursor): PaymentExtension {
            val enhancedCursor: EnhancedCursor = EnhancedCursor.from(cursor)
            return PaymentExtension(
                accountNumber = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_ACCOUNT_NUMBER)),
                creationDate = enhancedCursor.getNullableLong(cursor.getColumnIndexOrThrow(COLUMN_NAME_CREATION_DATE)),
                createdBy = enhancedCursor.getNullableString(cursor.getColumnIndexOrThrow(COLUMN_NAME_CREATED_BY)),
                status = PaymentExtensionStatus.safeValueOf(
                    enhancedCursor.getNullableString(
                        cursor.getColumnIndexOrThrow(
                            COLUMN_NAME_STATUS
                        )
                    )
                ),
                comments = enhancedCursor.getNullableString(cursor.getColumnIndexOrThrow(COLUMN_NAME_COMMENTS)),
                id = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_NAME_ID))
            )
        }
    }

    /**
     * Resets all four totals to zero before summing, so calling this again does not double count.
     * With an empty list every total stays zero. For example, installments with extension amounts
     * 50 and 25 give totalExtensionAmount 75.
     */
    fun setTotals() {
        this.totalExtensionAmount = BigDecimal.ZERO
        this.totalBilledAmount = BigDecimal.ZERO
        this.totalPaidAmount = BigDecimal.ZERO
        this.totalAmountDue = BigDecimal.ZERO
        for (installment in installments) {
            totalExtensionAmount = totalExtensionAmount.add(installment.extensionAmount)
            totalBilledAmount = totalBilledAmount.add(installment.billedAmount)
            totalPaidAmount = totalPaidAmount.add(installment.paidAmount)
            totalAmountDue = totalAmountDue.add(installment.amountDue)
        }
    }

    /**
     * Not a pure read, because it calls updateAmountDue on each installment it visits.
     */
    val isDelinquent: Boolean
        get() {
            if (installments.isNotEmpty()) {
                val currentDate = System.currentTimeMillis()
                for (installment in installments) {
                    installment.updateAmountDue()
                    // Returns true at the first installment whose due date is at or before now and
                    // that still has a positive amount due. Installments after that one are not
                    // refreshed.
                    if (installment.dueDate <= currentDate
                        && UtilMath.isGreaterThanZero(installment.amountDue)
                    ) {
                        return true
                    }
                }
            }
            return false
        }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<PaymentExtension> {
        override fun createFromParcel(parcel: Parcel): PaymentExtension {
            val accountNumber = parcel.readString()
            // A flag of 0 means the value was null, which matches the 0 or 1 flag written in
            // writeToParcel before creationDate.
            val creationDate = if (parcel.readInt() == 0) null else parcel.readLong()
            val createdBy = parcel.readString()
            // The status travels as its enum name and is rebuilt with valueOf, unlike fromCursor,
            // which uses safeValueOf.
            val status = if (parcel.readInt() == 0) null else PaymentExtensionStatus.valueOf(
                parcel.readString()!!
            )
            val comments = parcel.readString()
            // The four totals are read in the same order writeToParcel writes them, and the
            // non-null assertions below expect each one to be present.
            val totalExtensionAmount = parcel.readSerializable() as BigDecimal?
            val totalBilledAmount = parcel.readSerializable() as BigDecimal?
            val totalPaidAmount = parcel.readSerializable() as BigDecimal?
            val totalAmountDue = parcel.readSerializable() as BigDecimal?
            val installmentsSize = parcel.readInt()
            // The count written by writeToParcel tells how many installments follow. Each
            // installment is read in turn by its own CREATOR, which advances the shared parcel
            // position.
            val installments = ArrayList<PaymentExtensionInstallment>(installmentsSize)
            for (i in 0 until installmentsSize) {
                installments.add(PaymentExtensionInstallment.CREATOR.createFromParcel(parcel))
            }
            // The id is read last because writeToParcel writes it after every installment.
            val id = parcel.readLong()
            return PaymentExtension(
                accountNumber!!,
                creationDate,
                createdBy,
                status,
                comments,
                totalExtensionAmount!!,
                totalBilledAmount!!,
                totalPaidAmount!!,
                totalAmountDue!!,
                installments,
                id
            )
        }

        override fun newArray(size: Int): Array<PaymentExtension?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The field order here must stay in step with Creator.createFromParcel. Adding, removing or
     * reordering a write shifts every later read.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(accountNumber)
        if (creationDate == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeLong(creationDate!!)
        }
        out.writeString(createdBy)
        if (status == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeString(status!!.name)
        }
        out.writeString(comments)
        out.writeSerializable(totalExtensionAmount)
        out.writeSerializable(totalBilledAmount)
        out.writeSerializable(totalPaidAmount)
        out.writeSerializable(totalAmountDue)
        // The size is written before the entries so the reader can rebuild the list with the right
        // number of installments.
        out.writeInt(installments.size)
        for (installment in installments) {
            installment.writeToParcel(out, flags)
        }
        out.writeLong(id)
    }
}
