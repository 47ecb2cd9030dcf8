/*
 * A mutable contact record whose Parcel form groups the fields by type: first the four nullable
 * Longs through writeValue, then the eighteen strings through the strings list. CREATOR reads the
 * two groups back in that layout and maps them to constructor positions. A field added or moved
 * must therefore change the list, the counts and the index mapping together.
 */
package coop.nisc.android.core.pojo.billingaddress

import android.os.Parcel
import android.os.Parcelable

/** A customer's billing address and contact details for one account. */
data class ContactInfo(
    var custNbr: Long? = null,
    var acctNbr: Long? = null,
    var addr1: String? = null,
    var addr2: String? = null,
    var addr3: String? = null,
    var city: String? = null,
    var state: String? = null,
    var zip: String? = null,
    var plus4: String? = null,
    var homeAc: String? = null,
    var homePhn: String? = null,
    var mobAc: String? = null,
    var mobPhn: String? = null,
    var busAc: String? = null,
    var busPhn: String? = null,
    var employer: String? = null,
    var maritalStat: String? = null,
    var addlFname: String? = null,
    var addlMname: String? = null,
    var addlLname: String? = null,
    var seasonalAddressStartTimestamp: Long? = null,
    var seasonalAddressEndTimestamp: Long? = null
) : Parcelable {

    /**
     * Rebuilt on each access from the current field values, in constructor order.
     */
    private val strings: List<String?>
        get() = listOf(
            addr1, addr2, addr3, city, state, zip, plus4, homeAc, homePhn, mobAc, mobPhn,
            busAc, busPhn, employer, maritalStat, addlFname, addlMname, addlLname
        )

    override fun describeContents(): Int = 0

    /** The numbers go first, then the strings in constructor order; CREATOR reads the same order. */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        listOf(custNbr, acctNbr, seasonalAddressStartTimestamp, seasonalAddressEndTimestamp)
            .forEach { parcel.writeValue(it) }
        strings.forEach { parcel.writeString(it) }
    }

    companion object CREATOR : Parcelable.Creator<ContactInfo> {
        override fun createFromParcel(parcel: Parcel): ContactInfo {
            // readValue returns null where writeValue wrote null, so the nullable cast keeps
            // absent numbers.
            val numbers = List(4) { parcel.readValue(Long::class.java.classLoader) as Long? }
            val s = List(18) { parcel.readString() }
            // Example: numbers[2] and numbers[3] are the seasonal timestamps, which the
            // constructor takes last, after the eighteen strings.
            return ContactInfo(
                numbers[0], numbers[1], s[0], s[1], s[2], s[3], s[4], s[5], s[6], s[7], s[8], s[9],
                s[10], s[11], s[12], s[13], s[14], s[15], s[16], s[17], numbers[2], numbers[3]
            )
        }

        override fun newArray(size: Int): Array<ContactInfo?> = arrayOfNulls(size)
    }
}
