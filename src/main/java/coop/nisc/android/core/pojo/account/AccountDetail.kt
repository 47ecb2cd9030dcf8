/*
 * AccountDetail holds a customer account's names, address, payment permissions, amounts due, due
 * timestamps, service locations and providers, and can be sent across Android Parcels. The
 * secondary constructor reads values in exactly the order writeToParcel writes them, so adding or
 * reordering a field means changing both in step. Nullable timestamps travel as a presence int
 * before the long, and service locations as a count followed by each location's own parcel form.
 * The companion supplies column name strings and the CREATOR that rebuilds instances from a
 * Parcel.
 */
package coop.nisc.android.core.pojo.account

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Ignore
import coop.nisc.android.core.annotation.Mockable
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation
import java.math.BigDecimal

@Mockable
data class AccountDetail(

    var custName: String = "",
    var firstName: String? = null,
    var lastName: String? = null,
    var additionalCustomerName: String? = null,
    var additionalFirstName: String? = null,
    var additionalMiddleName: String? = null,
    var additionalLastName: String? = null,
    var addr1: String = "",
    var addr2: String? = null,
    var addr3: String? = null,
    var city: String = "",
    var state: String = "",
    var zip: String = "",
    var email: String? = null,
    var allowChkPymnt: Boolean = true,
    var allowCcPymnt: Boolean = true,
    var currentAmtDue: BigDecimal = BigDecimal.ZERO.setScale(2, BigDecimal.ROUND_HALF_UP),
    var pastAmtDue: BigDecimal = BigDecimal.ZERO.setScale(2, BigDecimal.ROUND_HALF_UP),
    var pastAmtDue2: BigDecimal = BigDecimal.ZERO.setScale(2, BigDecimal.ROUND_HALF_UP),
    var lastBillTimestamp: Long? = null,
    var currentDueTimestamp: Long? = null,
    var pastDueTimestamp: Long? = null,
    var pastDueTimestamp2: Long? = null,
    @Ignore
    var servLocs: MutableList<ServiceLocation> = arrayListOf(),
    var providers: MutableList<String> = arrayListOf()

) : Parcelable {

    /**
     * Strings that are non-null on the class are read with !!, so a Parcel holding null in one of
     * those slots throws instead of building an object.
     */
    constructor(parcel: Parcel) : this(
        custName = parcel.readString()!!,
        firstName = parcel.readString(),
        lastName = parcel.readString(),
        additionalCustomerName = parcel.readString(),
        additionalFirstName = parcel.readString(),
        additionalMiddleName = parcel.readString(),
        additionalLastName = parcel.readString(),
        addr1 = parcel.readString()!!,
        addr2 = parcel.readString(),
        addr3 = parcel.readString(),
        city = parcel.readString()!!,
        state = parcel.readString()!!,
        zip = parcel.readString()!!,
        email = parcel.readString(),
        allowChkPymnt = parcel.readInt() != 0,
        allowCcPymnt = parcel.readInt() != 0,
        currentAmtDue = parcel.readSerializable() as BigDecimal,
        pastAmtDue = parcel.readSerializable() as BigDecimal,
        pastAmtDue2 = parcel.readSerializable() as BigDecimal,
        lastBillTimestamp = if (parcel.readInt() == 0) null else parcel.readLong(),
        currentDueTimestamp = if (parcel.readInt() == 0) null else parcel.readLong(),
        pastDueTimestamp = if (parcel.readInt() == 0) null else parcel.readLong(),
        pastDueTimestamp2 = if (parcel.readInt() == 0) null else parcel.readLong(),
        servLocs = arrayListOf<ServiceLocation>().apply {
            // The count read here is the one writeToParcel puts before the locations, so a count
            // of 0 leaves the list empty and reads nothing more.
            repeat(parcel.readInt()) { _ -> add(ServiceLocation.CREATOR.createFromParcel(parcel)) }
        },
        providers = parcel.createStringArrayList()!!
    )

    /**
     * Returning 0 flags no special contents, such as file descriptors, in the written Parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Every write here must match the read order in the Parcel constructor, because Parcel values
     * carry no names and a mismatch shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(custName)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(additionalCustomerName)
        parcel.writeString(additionalFirstName)
        parcel.writeString(additionalMiddleName)
        parcel.writeString(additionalLastName)
        parcel.writeString(addr1)
        parcel.writeString(addr2)
        parcel.writeString(addr3)
        parcel.writeString(city)
        parcel.writeString(state)
        parcel.writeString(zip)
        parcel.writeString(email)
        // Booleans are stored as 1 or 0, and the constructor treats any non-zero int as true.
        parcel.writeInt(if (allowChkPymnt) 1 else 0)
        parcel.writeInt(if (allowCcPymnt) 1 else 0)
        parcel.writeSerializable(currentAmtDue)
        parcel.writeSerializable(pastAmtDue)
        parcel.writeSerializable(pastAmtDue2)

        // Nullable timestamps are written as a presence flag followed by the value
        if (lastBillTimestamp == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(lastBillTimestamp!!)
        }

        if (currentDueTimestamp == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(currentDueTimestamp!!)
        }

        if (pastDueTimestamp == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(pastDueTimestamp!!)
        }

        if (pastDueTimestamp2 == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(pastDueTimestamp2!!)
        }

        // The size goes first so the reader knows how many locations follow, and each location
        // writes its own fields with the same flags.
        parcel.writeInt(servLocs.size)
        servLocs.forEach { serviceLocation -> serviceLocation.writeToParcel(parcel, flags) }
        // writeStringList pairs with createStringArrayList in the constructor, which rebuilds the
        // providers as a new ArrayList.
        parcel.writeStringList(providers)
    }

    companion object {

        /**
         * Column names are kept for only some properties, and the misspelt COLOUMN prefix is part
         * of each constant's name, so callers must use it as written.
         */
        const val COLOUMN_NAME_CUST_NAME = "cust_name"
        const val COLOUMN_NAME_FIRST_NAME = "firstName"
        const val COLOUMN_NAME_LAST_NAME = "lastName"
        const val COLOUMN_NAME_ADDR1 = "addr1"
        const val COLOUMN_NAME_CITY = "city"
        const val COLOUMN_NAME_STATE = "state"
        const val COLOUMN_NAME_ZIP = "zip"
        const val COLOUMN_NAME_ALLOW_CHK_PYMNT = "allow_chk_pymnt"
        const val COLOUMN_NAME_ALLOW_CC_PYMNT = "allow_cc_pymnt"
        const val COLUMN_NAME_CURRENT_DUE_TIMESTAMP = "current_due_timestamp"
        const val COLOUMN_NAME_PAST_DUE_AMOUNT = "past_due_amount"
        const val COLOUMN_NAME_PAST_DUE_DATE = "past_due_date"
        const val COLOUMN_NAME_PROVIDERS = "providers"

        @JvmField
        val CREATOR = object : Parcelable.Creator<AccountDetail> {
            override fun createFromParcel(parcel: Parcel): AccountDetail {
                return AccountDetail(parcel)
            }

            override fun newArray(size: Int): Array<AccountDetail?> {
                return arrayOfNulls(size)
            }
        }

    }

}
