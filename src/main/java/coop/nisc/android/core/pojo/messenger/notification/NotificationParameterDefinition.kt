/*
 * Describes one notification parameter (its key, label, type, texts, an optional numeric range,
 * allowed values and an override key) and carries it across Android Parcels. The Parcel
 * constructor and writeToParcel must handle the same fields in the same order, with each nullable
 * Long preceded by an int presence flag. CREATOR is the entry point Android uses to rebuild
 * instances, and it delegates to the Parcel constructor.
 */
package coop.nisc.android.core.pojo.messenger.notification

import android.os.Parcel
import android.os.Parcelable

class NotificationParameterDefinition(
    private val key: String? = null,
    private val label: String? = null,
    private val parameterType: String? = null,
    private val description: String? = null,
    private val helpText: String? = null,
    private val maxValue: Long? = null,
    private val minValue: Long? = null,
    private val validValues: Array<String>? = null,
    private val overrideKey: String? = null
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them; a presence flag of 0 means the
     * Long was never written, so readLong is skipped.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        parcel.createStringArray(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(label)
        parcel.writeString(parameterType)
        parcel.writeString(description)
        parcel.writeString(helpText)
        // A null range bound is written as a single 0, otherwise as 1 followed by the value:
        // maxValue 500 writes 1, 500, and null writes only 0.
        if (maxValue == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeLong(maxValue)
        }
        if (minValue == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeLong(minValue)
        }
        // A null array is written with a negative length, which createStringArray reads back as
        // null.
        parcel.writeStringArray(validValues)
        parcel.writeString(overrideKey)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NotificationParameterDefinition> {
        override fun createFromParcel(parcel: Parcel): NotificationParameterDefinition {
            return NotificationParameterDefinition(parcel)
        }

        override fun newArray(size: Int): Array<NotificationParameterDefinition?> {
            return arrayOfNulls(size)
        }
    }

}
