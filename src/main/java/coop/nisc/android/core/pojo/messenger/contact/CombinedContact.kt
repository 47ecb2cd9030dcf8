/*
 * Groups registered contacts that share one transport address into one parcelable record.
 * getCombinedContacts builds these groups from a flat collection, and formattedDeliveryAddress
 * renders the shared address. Parcel writing and the nested Creator must stay in step: first the
 * address, then the contact count, then each contact.
 */
package coop.nisc.android.core.pojo.messenger.contact

import android.os.Parcel
import android.os.Parcelable
import coop.nisc.android.core.util.UtilString

class CombinedContact(
    val deliveryAddress: String, val contacts: List<RegisteredContact>
) :
    Parcelable {
    // if delivery address contains an @ then assume it is formatted correctly, otherwise format the phone number.
    fun formattedDeliveryAddress(): String {
        // Only the presence of an @ decides the branch, and every other address goes to the phone
        // formatter.
        return if (deliveryAddress.contains("@", true)) {
            deliveryAddress
        } else {
            UtilString.formatPhoneNumber(deliveryAddress)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.deliveryAddress)
        // The count tells createFromParcel how many contacts follow.
        dest.writeInt(this.contacts.size)
        for (contact in this.contacts) {
            dest.writeParcelable(contact, flags)
        }
    }

    class Creator : Parcelable.Creator<CombinedContact> {
        override fun createFromParcel(source: Parcel): CombinedContact {
            val deliveryAddress = source.readString()
            val contactCount = source.readInt()
            // The list is sized to the count read just before it. Its element type is nullable
            // because readParcelable can return null.
            val contacts = ArrayList<RegisteredContact?>(contactCount)
            for (i in 0 until contactCount) {
                contacts.add(
                    source.readParcelable<RegisteredContact>(
                        CombinedContact::class.java.classLoader
                    )
                )
            }

            // The cast relabels the list as non-null without checking any element.
            @Suppress("UNCHECKED_CAST")
            return CombinedContact(deliveryAddress!!, contacts as List<RegisteredContact>)
        }

        override fun newArray(size: Int): Array<CombinedContact?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Buckets contacts by transport address in a HashMap, so the order of the returned records
         * is not defined, while contacts inside a bucket keep their input order. For example, A
         * and C at one address and B at another yield two records, one holding [A, C] and one
         * holding [B]. An empty input yields an empty list.
         */
        fun getCombinedContacts(subscribedContacts: Collection<RegisteredContact>): List<CombinedContact> {
            val combinedContactsMap: HashMap<String, ArrayList<RegisteredContact>> =
                HashMap<String, ArrayList<RegisteredContact>>()
            for (contact in subscribedContacts) {
                val transportAddress = contact.transport.address
                if (combinedContactsMap.get(transportAddress) == null) {
                    val contacts: ArrayList<RegisteredContact> =
                        ArrayList<RegisteredContact>()
                    contacts.add(contact)
                    combinedContactsMap.put(transportAddress, contacts)
                } else {
                    combinedContactsMap.get(transportAddress)!!.add(contact)
                }
            }

            val combinedContacts: ArrayList<CombinedContact> = ArrayList<CombinedContact>()
            for (entry in combinedContactsMap.entries) {
                combinedContacts.add(CombinedContact(entry.key, entry.value))
            }
            return combinedContacts
        }

        @JvmField
        val CREATOR: Parcelable.Creator<CombinedContact> = Creator()
    }
}
