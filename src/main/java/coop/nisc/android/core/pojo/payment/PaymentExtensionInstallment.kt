/*
 * Models one installment of a payment extension, with its money values held as BigDecimal. An
 * instance comes from a database row through fromCursor, from a Parcel through CREATOR, or from
 * either constructor. amountDue is a stored field, not a computed one, so it only reflects the
 * other amounts after updateAmountDue runs. writeToParcel and createFromParcel must keep the same
 * field order for a parcel round trip to work.
 */
package coop.nisc.android.core.pojo.payment

import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import coop.nisc.android.core.database.impl.EnhancedCursor
import java.math.BigDecimal

data class PaymentExtensionInstallment(
    var typeService: String = "",
    var dueDate: Long = 0,
    var extensionAmount: BigDecimal = BigDecimal.ZERO,
    var billedAmount: BigDecimal = BigDecimal.ZERO,
    var paidAmount: BigDecimal = BigDecimal.ZERO,
    var amountDue: BigDecimal = BigDecimal.ZERO,
    var paymentExtensionId: Long = 0,
    var id: Long = 0
) : Parcelable {

    /**
     * Recomputes amountDue as extension plus billed minus paid, for example 100 + 20 - 50 = 70.
     * The property setters do not call this, so callers must call it after changing any of the
     * three amounts.
     */
    fun updateAmountDue() {
        amountDue = extensionAmount.add(billedAmount).subtract(paidAmount)
    }

    /**
     * Builds a new installment with nothing billed or paid yet, so amountDue starts equal to
     * extensionAmount (100 gives 100). paymentExtensionId and id keep their default of 0.
     */
    constructor(
        typeService: String,
        dueDate: Long,
        extensionAmount: BigDecimal
    ) : this(typeService, dueDate, extensionAmount, BigDecimal.ZERO, BigDecimal.ZERO, extensionAmount)

    companion object {
        const val TABLE_NAME = "payment_extensions_installment"
        const val COLUMN_NAME_ID = "_id"
        const val COLUMN_NAME_TYPE_SERVICE = "type_service"
        const val COLUMN_NAME_DUE_DATE = "due_date"
        const val COLUMN_NAME_EXTENSION_AMOUNT = "extension_amount"
        const val COLUMN_NAME_BILLED_AMOUNT = "billed_amount"
        const val COLUMN_NAME_PAID_AMOUNT = "paid_amount"
        const val COLUMN_NAME_AMOUNT_DUE = "amount_due"
        const val COLUMN_NAME_PAYMENT_EXTENSION_ID = "payment_extension_id"

        // @JvmField exposes CREATOR as a static field, which is where Android looks for a
        // Parcelable's creator.
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentExtensionInstallment> = object :
            Parcelable.Creator<PaymentExtensionInstallment> {
            // Reads the values back in exactly the order writeToParcel writes them. If that order
            // drifts, the BigDecimal casts or the non-null assertion on the string will throw.
            override fun createFromParcel(parcel: Parcel): PaymentExtensionInstallment {
                return PaymentExtensionInstallment(
                    parcel.readString()!!,
                    parcel.readLong(),
                    parcel.readSerializable() as BigDecimal,
                    parcel.readSerializable() as BigDecimal,
                    parcel.readSerializable() as BigDecimal,
                    parcel.readSerializable() as BigDecimal,
                    parcel.readLong(),
                    parcel.readLong()
                )
            }

            override fun newArray(size: Int): Array<PaymentExtensionInstallment?> {
                return arrayOfNulls(size)
            }
        }

        // Maps only the row the cursor is currently on and does not move it. getColumnIndexOrThrow
        // throws if any expected column is missing. The amount columns are read as BigDecimal
        // through EnhancedCursor, and amount_due is taken as stored rather than recalculated.
        fun fromCursor(cursor: Cursor): PaymentExtensionInstallment {
            val enhancedCursor = EnhancedCursor.from(cursor)

            val typeService = cursor.getString(
                cursor.getColumnIndexOrThrow(COLUMN_NAME_TYPE_SERVICE)
            )

            val dueDate = cursor.getLong(
                cursor.getColumnIndexOrThrow(COLUMN_NAME_DUE_DATE)
            )

            val extensionAmount = enhancedCursor.getBigDecimalFromString(
                cursor.getColumnIndexOrThrow(COLUMN_NAME_EXTENSION_AMOUNT)
            )

            val billedAmount = enhancedCursor.getBigDecimalFromString(
                cursor.getColumnIndexOrThrow(COLUMN_NAME_BILLED_AMOUNT)
            )

            val paidAmount = enhancedCursor.getBigDecimalFromString(
                cursor.getColumnIndexOrThrow(COLUMN_NAME_PAID_AMOUNT)
            )

            val amountDue = enhancedCursor.getBigDecimalFromString(
                cursor.getColumnIndexOrThrow(COLUMN_NAME_AMOUNT_DUE)
            )

            val paymentExtensionId = cursor.getLong(
                cursor.getColumnIndexOrThrow(COLUMN_NAME_PAYMENT_EXTENSION_ID)
            )

            val id = cursor.getLong(
                cursor.getColumnIndexOrThrow(COLUMN_NAME_ID)
            )

            return PaymentExtensionInstallment(
                typeService,
                dueDate,
                extensionAmount,
                billedAmount,
                paidAmount,
                amountDue,
                paymentExtensionId,
                id
            )
        }
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the BigDecimals as Serializable, in the order createFromParcel reads them back.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(typeService)
        dest.writeLong(dueDate)
        dest.writeSerializable(extensionAmount)
        dest.writeSerializable(billedAmount)
        dest.writeSerializable(paidAmount)
        dest.writeSerializable(amountDue)
        dest.writeLong(paymentExtensionId)
        dest.writeLong(id)
    }
}
