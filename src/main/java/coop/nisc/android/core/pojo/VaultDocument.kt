/*
 * Parcelable data class for a document entry; since it is a data class with no overrides, its
 * equals and hashCode compare all seven fields.
 */
package coop.nisc.android.core.pojo

import android.os.Parcel
import android.os.Parcelable

data class VaultDocument(
    val id: String,
    val global: Boolean,
    val name: String,
    val date: Long,
    val documentType: String,
    val customerNumber: String?,
    val accountNumber: String?,
) : Parcelable {
    override fun describeContents() = 0

    /**
     * Field order must match createFromParcel; global travels as 1 or 0, and the two nullable
     * number strings may be written as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeInt(if (global) 1 else 0)
        parcel.writeString(name)
        parcel.writeLong(date)
        parcel.writeString(documentType)
        parcel.writeString(customerNumber)
        parcel.writeString(accountNumber)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VaultDocument> {
            override fun createFromParcel(parcel: Parcel): VaultDocument {
                // Any nonzero int reads back as global = true; id, name and documentType are
                // asserted non-null, while the last two strings keep null.
                return VaultDocument(
                    id = parcel.readString()!!,
                    global = parcel.readInt() != 0x0,
                    name = parcel.readString()!!,
                    date = parcel.readLong(),
                    documentType = parcel.readString()!!,
                    customerNumber = parcel.readString(),
                    accountNumber = parcel.readString(),
                )
            }

            override fun newArray(size: Int): Array<VaultDocument?> {
                return arrayOfNulls(size)
            }
        }
    }
}
