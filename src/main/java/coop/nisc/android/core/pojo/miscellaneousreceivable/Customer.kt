/*
 * Holds a customer record that Room stores in the customers table, that is passed around as a
 * Parcelable, and that can be rebuilt from a raw cursor row. Room maps only the id, the names, the
 * account ids, the gateway location and the two payment flags. Invoices, systemId and address are
 * ignored by Room, so rows rebuilt by fromCursor get default values for them. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in exactly the same order. The copy constructor
 * passes both lists through UtilCollection.toArrayList, but it shares the same systemId and
 * address references.
 */
package coop.nisc.android.core.pojo.miscellaneousreceivable

import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import coop.nisc.android.core.annotation.Mockable
import coop.nisc.android.core.database.impl.EnhancedCursor
import coop.nisc.android.core.pojo.account.SystemId
import coop.nisc.android.core.pojo.location.Address
import coop.nisc.android.core.util.UtilCollection

@Mockable
@Entity(tableName = Customer.TABLE_NAME)
data class Customer(
    @PrimaryKey
    @ColumnInfo(name = COLUMN_NAME_CUSTOMER_ID)
    var id: String,
    @ColumnInfo(name = COLUMN_NAME_LAST_NAME)
    var lastName: String,
    @ColumnInfo(name = COLUMN_NAME_DISPLAY_NAME)
    var displayName: String,
    @ColumnInfo(name = COLUMN_NAME_ACCOUNT_IDS)
    var accountIds: List<String> = arrayListOf(),
    @Ignore
    @SerializedName("invoiceList") var invoices: List<Invoice> = arrayListOf(),
    @Ignore
    var systemId: SystemId,
    @ColumnInfo(name = COLUMN_NAME_GATEWAY_LOCATION)
    var gatewayLocationId: String?,
    @Ignore
    var address: Address = Address(),
    @ColumnInfo(name = COLUMN_NAME_CHECK_PAYMENT_ALLOWED)
    var checkPaymentAllowed: Boolean = true,
    @ColumnInfo(name = COLUMN_NAME_CREDIT_CARD_PAYMENT_ALLOWED)
    var creditCardPaymentAllowed: Boolean = true,
) : Parcelable {
    /**
     * Fills every field with a placeholder: empty strings (gatewayLocationId is "" rather than
     * null), empty lists, a new SystemId and Address, and both payment flags true.
     */
    constructor() : this("", "", "", arrayListOf(), arrayListOf(), SystemId(), "", Address(), true, true)
    @Ignore
    constructor(customer: Customer) : this(
        id = customer.id,
        lastName = customer.lastName,
        displayName = customer.displayName,
        accountIds = UtilCollection.toArrayList(customer.accountIds),
        invoices = UtilCollection.toArrayList(customer.invoices),
        systemId = customer.systemId,
        gatewayLocationId = customer.gatewayLocationId,
        address = customer.address,
        checkPaymentAllowed = customer.checkPaymentAllowed,
        creditCardPaymentAllowed = customer.creditCardPaymentAllowed
    )

    override fun describeContents() = 0
    /**
     * The write order here is the read order in createFromParcel, so adding, removing or
     * reordering a field in one place without the other misaligns every later read.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(lastName)
        out.writeString(displayName)
        out.writeStringList(accountIds)
        // The count goes first so the reader knows how many elements to read. For example, two
        // invoices are written as the int 2 followed by two parcelables.
        out.writeInt(invoices.size)
        for (value in invoices) {
            out.writeParcelable(value, flags)
        }
        // systemId and address are written inline through their own writeToParcel rather than
        // writeParcelable, so the reader must call their CREATORs directly.
        systemId.writeToParcel(out, flags)
        out.writeString(gatewayLocationId)
        address.writeToParcel(out, flags)
        // Booleans are stored as 1 or 0 and read back as != 0.
        out.writeInt(if (checkPaymentAllowed) 1 else 0)
        out.writeInt(if (creditCardPaymentAllowed) 1 else 0)
    }

    companion object {
        const val TABLE_NAME = "customers"
        const val COLUMN_NAME_CUSTOMER_ID = "customer_id"
        const val COLUMN_NAME_LAST_NAME = "last_name"
        const val COLUMN_NAME_DISPLAY_NAME = "display_name"
        const val COLUMN_NAME_GATEWAY_LOCATION = "gateway_location_id"
        const val COLUMN_NAME_ACCOUNT_IDS = "account_ids"
        const val COLUMN_NAME_CHECK_PAYMENT_ALLOWED = "check_payment_allowed"
        const val COLUMN_NAME_CREDIT_CARD_PAYMENT_ALLOWED = "credit_card_payment_allowed"

        @JvmField
        val CREATOR = object : Parcelable.Creator<Customer> {
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(parcel: Parcel): Customer {
                // The !! assertions hold for parcels written by writeToParcel, because these
                // fields have non-null Kotlin types.
                return Customer(
                    id = parcel.readString()!!,
                    lastName = parcel.readString()!!,
                    displayName = parcel.readString()!!,
                    accountIds = parcel.createStringArrayList()!!,
                    // Elements are taken as written; null entries are not rejected
                    invoices = MutableList(parcel.readInt()) {
                        // The lambda runs once per index, in order, so it consumes exactly as many
                        // parcelables as the count read just before.
                        parcel.readParcelable<Invoice>(Customer::class.java.classLoader)
                    } as List<Invoice>,
                    systemId = SystemId.CREATOR.createFromParcel(parcel),
                    gatewayLocationId = parcel.readString(),
                    address = Address.CREATOR.createFromParcel(parcel),
                    checkPaymentAllowed = parcel.readInt() != 0,
                    creditCardPaymentAllowed = parcel.readInt() != 0,
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<Customer>(size)
        }

        /**
         * Reads the cursor's current row without moving the cursor. A missing column makes
         * getColumnIndexOrThrow throw. accountIds, invoices and address keep their defaults, and
         * systemId is a fresh SystemId.
         */
        fun fromCursor(cursor: Cursor): Customer {
            val enhancedCursor = EnhancedCursor.from(cursor)
            return Customer(
                id = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_CUSTOMER_ID)),
                lastName = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_LAST_NAME)),
                displayName = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_DISPLAY_NAME)),
                systemId = SystemId(),
                gatewayLocationId = enhancedCursor.getNullableString(cursor.getColumnIndexOrThrow(COLUMN_NAME_GATEWAY_LOCATION)),
                checkPaymentAllowed = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_NAME_CHECK_PAYMENT_ALLOWED)) > 0,
                creditCardPaymentAllowed = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_NAME_CREDIT_CARD_PAYMENT_ALLOWED)) > 0
            )
        }
    }
}
