/*
 * Holds a subscriber's account, contact, address, user-field and WLAN strings and moves them
 * across a Parcel as 21 consecutive strings. writeToParcel and createFromParcel rely only on
 * position, with no tags. The write order, the read order and the constructor parameter order must
 * therefore stay identical.
 */
package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
class SubscriberInfoUxData(
    val subId: String,
    val emailAddress: String,
    val customerId: String,
    val ispUserId: String,
    val firstName: String,
    val lastName: String,
    val displayAddress: String,
    val address: String,
    val address2: String,
    val city: String,
    val state: String,
    val postalCode: String,
    val country: String,
    val phoneNumber: String,
    val contactEmailAddress: String,
    val userField1: String,
    val userField2: String,
    val userField3: String,
    val userField4: String,
    val wlanSsid: String,
    val wlanPassword: String
) : Parcelable {
    // Not parcelled; never assigned here
    var alerts: Any? = null
        private set

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // with(dest) makes the Parcel the receiver, so each property is qualified explicitly with
        // the outer this to read it from this object.
        with(dest) {
            writeString(this@SubscriberInfoUxData.subId)
            writeString(this@SubscriberInfoUxData.emailAddress)
            writeString(this@SubscriberInfoUxData.customerId)
            writeString(this@SubscriberInfoUxData.ispUserId)
            writeString(this@SubscriberInfoUxData.firstName)
            writeString(this@SubscriberInfoUxData.lastName)
            writeString(this@SubscriberInfoUxData.displayAddress)
            writeString(this@SubscriberInfoUxData.address)
            writeString(this@SubscriberInfoUxData.address2)
            writeString(this@SubscriberInfoUxData.city)
            writeString(this@SubscriberInfoUxData.state)
            writeString(this@SubscriberInfoUxData.postalCode)
            writeString(this@SubscriberInfoUxData.country)
            writeString(this@SubscriberInfoUxData.phoneNumber)
            writeString(this@SubscriberInfoUxData.contactEmailAddress)
            writeString(this@SubscriberInfoUxData.userField1)
            writeString(this@SubscriberInfoUxData.userField2)
            writeString(this@SubscriberInfoUxData.userField3)
            writeString(this@SubscriberInfoUxData.userField4)
            writeString(this@SubscriberInfoUxData.wlanSsid)
            // Adding a field means adding a write here and a read at the same position in
            // createFromParcel; otherwise every later string shifts into the wrong property.
            writeString(this@SubscriberInfoUxData.wlanPassword)
        }
    }

    companion object CREATOR : Parcelable.Creator<SubscriberInfoUxData> {
        override fun createFromParcel(parcel: Parcel): SubscriberInfoUxData {
            // Reads run left to right into the constructor parameters, so the first string becomes
            // subId and the 21st becomes wlanPassword. Each !! throws if the parcel yields a null
            // string at that position, which the non-null writes above do not produce.
            return with(parcel) {SubscriberInfoUxData(readString()!!,readString()!!,readString()!!,
                readString()!!,readString()!!,readString()!!,readString()!!,readString()!!,readString()!!,
                readString()!!,readString()!!,readString()!!,readString()!!,readString()!!,readString()!!,
                readString()!!,readString()!!,readString()!!,readString()!!,readString()!!,readString()!!)
            }
        }

        override fun newArray(size: Int): Array<SubscriberInfoUxData?> {
            return arrayOfNulls(size)
        }
    }
}
