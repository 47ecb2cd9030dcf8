/*
 * Holds the screen state for editing messenger contact settings and carries it through a Parcel.
 * The state is a mutable list of transports plus an expanded flag and a locked flag for each of
 * SMS, email and IVR. Callers change the list with addAllToContacts and removeContact, then order
 * it with sortContacts. writeToParcel and the Parcel constructor must keep exactly the same field
 * order, since the Parcel stores values by position only.
 */
package coop.nisc.android.core.util

import android.os.Parcel
import android.os.Parcelable
import coop.nisc.android.core.pojo.messenger.MessengerTransport
import coop.nisc.android.core.pojo.messenger.MessengerTransportType

class EditSettingsUiState : Parcelable {
    val contacts: MutableList<MessengerTransport>
    var smsExpanded: Boolean = false
    var emailExpanded: Boolean = false
    var ivrExpanded: Boolean = false
    var smsLocked: Boolean = false
    var emailLocked: Boolean = false
    var ivrLocked: Boolean = false

    constructor() {
        contacts = ArrayList()
    }

    constructor(
        contacts: MutableList<MessengerTransport>,
        smsExpanded: Boolean,
        emailExpanded: Boolean,
        ivrExpanded: Boolean,
        smsLocked: Boolean,
        emailLocked: Boolean,
        ivrLocked: Boolean
    ) {
        this.contacts = contacts
        this.smsExpanded = smsExpanded
        this.emailExpanded = emailExpanded
        this.ivrExpanded = ivrExpanded
        this.smsLocked = smsLocked
        this.emailLocked = emailLocked
        this.ivrLocked = ivrLocked
    }

    /**
     * Reads the contact count first and then that many transports, then the six flags. This
     * mirrors writeToParcel, so any change to one must be made to the other.
     */
    protected constructor(`in`: Parcel) {
        val contactCount = `in`.readInt()
        this.contacts = ArrayList(contactCount)

        for (i in 0 until contactCount) {
            this.contacts.add(`in`.readParcelable<MessengerTransport>(EditSettingsUiState::class.java.classLoader)!!)
        }

        // Each flag was written as 1 or 0, so any non-zero int reads back as true.
        smsExpanded = `in`.readInt() != 0
        emailExpanded = `in`.readInt() != 0
        ivrExpanded = `in`.readInt() != 0
        smsLocked = `in`.readInt() != 0
        emailLocked = `in`.readInt() != 0
        ivrLocked = `in`.readInt() != 0
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(contacts.size)

        for (contact in contacts) {
            dest.writeParcelable(contact, flags)
        }

        dest.writeInt(if (smsExpanded) 1 else 0)
        dest.writeInt(if (emailExpanded) 1 else 0)
        dest.writeInt(if (ivrExpanded) 1 else 0)
        dest.writeInt(if (smsLocked) 1 else 0)
        dest.writeInt(if (emailLocked) 1 else 0)
        dest.writeInt(if (ivrLocked) 1 else 0)
    }

    /**
     * Compares the contact list and the three expanded flags only; two states that differ only in
     * their locked flags count as equal.
     */
    fun isEqualTo(other: EditSettingsUiState): Boolean {
        return contacts == other.contacts &&
                smsExpanded == other.smsExpanded &&
                emailExpanded == other.emailExpanded &&
                ivrExpanded == other.ivrExpanded
    }

    /**
     * Matches on both address and type, so the same address under another transport type is kept.
     */
    fun removeContact(selectedContact: String, transportType: MessengerTransportType) {
        var toRemove: MessengerTransport? = null

        for (messengerTransport in contacts) {
            if (messengerTransport.address == selectedContact &&
                messengerTransport.type == transportType
            ) {
                // The loop keeps the last match and the list is changed only after the loop ends,
                // which avoids changing the list while it is being iterated; at most one entry
                // goes per call.
                toRemove = messengerTransport
            }
        }

        if (toRemove != null) {
            contacts.remove(toRemove)
        }
    }

    /**
     * Entries are added without checking for ones already in the list, and HashSet order is
     * unspecified, so callers call sortContacts afterwards to get a stable order.
     */
    fun addAllToContacts(
        selectedContacts: HashSet<String>,
        transportType: MessengerTransportType
    ) {
        for (newContact in selectedContacts) {
            contacts.add(MessengerTransport(transportType, newContact))
        }
    }

    fun sortContacts() {
        // Uses case-sensitive String.compareTo, so uppercase addresses sort before lowercase ones;
        // entries with equal addresses keep their relative order.
        contacts.sortWith(Comparator { o1: MessengerTransport, o2: MessengerTransport ->
            o1.address.compareTo(
                o2.address
            )
        })
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EditSettingsUiState> =
            object : Parcelable.Creator<EditSettingsUiState> {
                override fun createFromParcel(`in`: Parcel): EditSettingsUiState {
                    return EditSettingsUiState(`in`)
                }

                override fun newArray(size: Int): Array<EditSettingsUiState?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
