/*
 * Looks up the registered messenger contacts for an email address. It tries each OpenEvent type in
 * list order and returns the contacts of the first type that gives any, keeping only those whose
 * transport is IVR, email or SMS. Parameters holds the email and the ordered type list, so the
 * order of types sets the priority. Equality checks the email and then compares the lists element
 * by element. Parameters is written to a Parcel and read from one as a string followed by an enum
 * list.
 */
package coop.nisc.android.core.model.modelcontroller

import android.os.Parcel
import android.os.Parcelable

import coop.nisc.android.core.concurrent.task.BaseModelController
import coop.nisc.android.core.model.SubscribedContactsModel
import coop.nisc.android.core.pojo.messenger.MessengerTransportType
import coop.nisc.android.core.pojo.messenger.OpenEvent
import coop.nisc.android.core.pojo.messenger.contact.RegisteredContact
import coop.nisc.android.core.util.EnhancedParcel
import coop.nisc.android.core.util.UtilCollection
import coop.nisc.android.core.util.UtilObject

import javax.inject.Inject

class SubscribedContactsModelController @Inject constructor(val model: SubscribedContactsModel) : BaseModelController<SubscribedContactsModelController.Parameters, List<RegisteredContact>>() {



    /**
     * Returns an empty list when types is empty or when no type returns any contacts.
     */
    @Throws(Exception::class)
    override fun invokeModel(parameters: Parameters):List<RegisteredContact> {
        // For example, with types [A, B], if A gives no contacts and B gives three, only B's three
        // contacts are filtered and returned. No types after B are queried.
        for(type: OpenEvent in parameters.types){
            val contacts = model.getContacts(parameters.email,type)
            // A null or empty result does not end the search; the loop moves on to the next type.
            if(!UtilCollection.isNullOrEmpty(contacts)){
                val transportList= listOf(
                    MessengerTransportType.IVR,
                    MessengerTransportType.EMAIL,
                    MessengerTransportType.SMS
                )
                // The search stops at the first type that has contacts, even if this filter
                // removes all of them. So an empty list can be returned while later types still
                // hold IVR, email or SMS contacts.
                return  contacts.filter { transportList.contains(it.transportType)}

            }
        }
        return emptyList()
    }
    class Parameters : BaseModelController.Parameters {
        val email: String
        val types: List<OpenEvent>

        constructor(email: String, types: List<OpenEvent>) {
            this.email = email
            this.types = types
        }

        override fun doEquals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != javaClass) return false

            other as Parameters
            // The email is compared with Kotlin ==, and the type lists are compared with
            // UtilCollection.areCollectionsEqual.
            return this.email == other.email
                    && UtilCollection.areCollectionsEqual(this.types, other.types)

        }

        override fun doHashCode(): Int = UtilObject.hash(email,types)

        /***** PARCELABLE *****/

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            val enhancedParcel = EnhancedParcel(dest)

            dest.writeString(this.email)
            // The enum list follows the email string, which is the order the Parcel constructor
            // reads them.
            enhancedParcel.writeEnumList(types)
        }

        constructor(parcel: Parcel) {
            val enhancedParcel = EnhancedParcel(parcel)

            // If the Parcel yields a null string, the email becomes empty.
            this.email = parcel.readString() ?: ""
            this.types = enhancedParcel.readEnumList(OpenEvent::class.java)
        }

        companion object {
            val CREATOR: Parcelable.Creator<Parameters> = object : Parcelable.Creator<Parameters> {
                override fun createFromParcel(source: Parcel): Parameters = Parameters(source)
                override fun newArray(size: Int): Array<Parameters?> = arrayOfNulls(size)
            }
        }
    }


}
