/*
 * Holds one service order record and lets Android pass it between components as a Parcel.
 * writeToParcel writes the fields in a fixed order, and CREATOR.createFromParcel reads them back
 * in exactly that order, so adding, removing or reordering a field must change both sides
 * together. Nullable dates are preceded by an int presence flag, and the boolean is stored as an
 * int.
 */
package coop.nisc.android.core.pojo.contactus

import android.os.Parcel
import android.os.Parcelable

class ServiceRequest(
    val serviceOrderId: String,
    val customer: String,
    val account: String,
    val serviceLocation: String,
    val typeService: String,
    val typeServiceDesc: String,
    val soTypeCd: String,
    val soTypeDesc: String,
    var soStatCd: String,
    val soOpenDt: Long,
    var soNeededDt: Long?,
    var soCloseDt: Long?,
    val function: String,
    val cancellable: Boolean
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(serviceOrderId)
        parcel.writeString(customer)
        parcel.writeString(account)
        parcel.writeString(serviceLocation)
        parcel.writeString(typeService)
        parcel.writeString(typeServiceDesc)
        parcel.writeString(soTypeCd)
        parcel.writeString(soTypeDesc)
        parcel.writeString(soStatCd)
        parcel.writeLong(soOpenDt)

        // A nullable Long is written as a presence flag: 0 means null and no long follows, 1 means
        // a long follows. For example, 5 writes 1 then 5, and null writes only 0. The !! is needed
        // because a var property cannot be smart-cast after the null check.
        if (soNeededDt == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(soNeededDt!!)
        }

        if (soCloseDt == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(soCloseDt!!)
        }

        parcel.writeString(function)
        // The reader treats any non-zero int as true.
        parcel.writeInt(if (cancellable) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ServiceRequest> {
        /**
         * Each read consumes the next value, so a read out of write order shifts every later
         * field.
         */
        override fun createFromParcel(parcel: Parcel): ServiceRequest {
            val serviceOrderId = parcel.readString()
            val customer = parcel.readString()
            val account = parcel.readString()
            val serviceLocation = parcel.readString()
            val typeService = parcel.readString()
            val typeServiceDesc = parcel.readString()
            val soTypeCd = parcel.readString()
            val soTypeDesc = parcel.readString()
            val soStatCd = parcel.readString()
            val soOpenDt = parcel.readLong()
            // The flag is read first and decides whether a long follows, mirroring the write side.
            val soNeededDt = if (parcel.readInt() == 0) null else parcel.readLong()
            val soCloseDt = if (parcel.readInt() == 0) null else parcel.readLong()
            val function = parcel.readString()
            val cancellable = parcel.readInt() != 0

            // The properties are non-null, so writeToParcel never writes a null string; a null
            // read here throws a NullPointerException.
            return ServiceRequest(
                serviceOrderId!!,
                customer!!,
                account!!,
                serviceLocation!!,
                typeService!!,
                typeServiceDesc!!,
                soTypeCd!!,
                soTypeDesc!!,
                soStatCd!!,
                soOpenDt,
                soNeededDt,
                soCloseDt,
                function!!,
                cancellable
            )
        }

        /**
         * Used by the platform to build typed arrays; every slot starts as null.
         */
        override fun newArray(size: Int): Array<ServiceRequest?> {
            return arrayOfNulls(size)
        }
    }
}
