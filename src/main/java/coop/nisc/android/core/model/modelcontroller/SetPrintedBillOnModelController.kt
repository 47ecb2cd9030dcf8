/*
 * Wraps SetPrintedBillOnModel behind BaseModelController. invokeModel takes an account number, a
 * printed-bill flag and a SystemOfRecord from Parameters, hands them to the model and returns
 * nothing. Parameters compares and hashes by all three values. It is written to a Parcel and read
 * back from one as a long, a boolean and an enum, in that order on both sides.
 */
package coop.nisc.android.core.model.modelcontroller

import android.os.Parcel
import android.os.Parcelable

import coop.nisc.android.core.concurrent.task.BaseModelController
import coop.nisc.android.core.model.SetPrintedBillOnModel
import coop.nisc.android.core.pojo.industry.SystemOfRecord
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.util.EnhancedParcel
import coop.nisc.android.core.util.UtilObject

import javax.inject.Inject

class SetPrintedBillOnModelController @Inject constructor(
    val model: SetPrintedBillOnModel
) : BaseModelController<SetPrintedBillOnModelController.Parameters, Unit>() {

    /**
     * A DataProviderException thrown by the model goes straight to the caller, and the result type
     * is Unit.
     */
    @Throws(DataProviderException::class)
    override fun invokeModel(parameters: Parameters) {
        model.setPrintedBillOn(parameters.accountNumber, parameters.printedBillOn, parameters.systemOfRecord)
    }

    class Parameters : BaseModelController.Parameters {

        internal val accountNumber: Long
        internal val printedBillOn: Boolean
        internal val systemOfRecord: SystemOfRecord

        /**
         * The argument names do not match the fields: cancel is stored as printedBillOn, and
         * paymentMethods is stored as systemOfRecord. Callers should therefore read the arguments
         * by position: account, flag, system of record.
         */
        constructor(accountNumber: Long, cancel: Boolean, paymentMethods: SystemOfRecord) {
            this.accountNumber = accountNumber
            this.printedBillOn = cancel
            this.systemOfRecord = paymentMethods
        }

        override fun doEquals(other: Any?): Boolean {
            if (this === other) return true
            // Only an object of exactly the Parameters class can be equal to this one.
            if (other?.javaClass != javaClass) return false

            other as Parameters
            return UtilObject.equals(this.accountNumber, other.accountNumber) &&
                    UtilObject.equals(this.printedBillOn, other.printedBillOn) &&
                    UtilObject.equals(this.systemOfRecord, other.systemOfRecord)
        }

        override fun doHashCode(): Int = UtilObject.hash(accountNumber, printedBillOn, systemOfRecord)

        /***** PARCELABLE *****/

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            val enhancedParcel = EnhancedParcel(dest)

            // This order defines the Parcel layout: long, then boolean, then enum. The Parcel
            // constructor reads in the same sequence, so reordering either side alone would put
            // values into the wrong fields.
            dest.writeLong(this.accountNumber)
            enhancedParcel.writeBoolean(this.printedBillOn)
            enhancedParcel.writeEnum(this.systemOfRecord)
        }

        constructor(parcel: Parcel) {
            val enhancedParcel = EnhancedParcel(parcel)

            this.accountNumber = parcel.readLong()
            this.printedBillOn = enhancedParcel.readBoolean()
            // EnhancedParcel is given the SystemOfRecord class so that the stored value is decoded
            // back into that enum type.
            this.systemOfRecord = enhancedParcel.readEnum(SystemOfRecord::class.java)
        }

        /**
         * Naming the companion CREATOR gives Parcel the static CREATOR field it needs to rebuild
         * these parameters.
         */
        companion object CREATOR : Parcelable.Creator<Parameters> {
            override fun createFromParcel(parcel: Parcel) = Parameters(parcel)

            override fun newArray(size: Int) = arrayOfNulls<Parameters>(size)
        }
    }
}
