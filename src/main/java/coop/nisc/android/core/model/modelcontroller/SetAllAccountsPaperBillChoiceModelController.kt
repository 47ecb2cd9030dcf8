/*
 * Wraps SetAllAccountsPaperBillChoiceModel behind BaseModelController. A caller packs an email
 * address and a printed-bill flag into a Parameters object, and invokeModel passes both to the
 * model and returns nothing. Parameters compares and hashes by both fields. It can be written to
 * and rebuilt from a Parcel, and the write and read sides must keep the same field order.
 */
package coop.nisc.android.core.model.modelcontroller

import android.os.Parcel
import android.os.Parcelable

import coop.nisc.android.core.concurrent.task.BaseModelController
import coop.nisc.android.core.model.SetAllAccountsPaperBillChoiceModel
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.util.EnhancedParcel
import coop.nisc.android.core.util.UtilObject

import javax.inject.Inject

class SetAllAccountsPaperBillChoiceModelController @Inject constructor(
    val model: SetAllAccountsPaperBillChoiceModel
) : BaseModelController<SetAllAccountsPaperBillChoiceModelController.Parameters, Unit>() {

    /**
     * Any DataProviderException from the model reaches the caller unchanged, because nothing here
     * catches it.
     */
    @Throws(DataProviderException::class)
    override fun invokeModel(parameters: Parameters) {
        model.setPaperBillChoice(parameters.emailAddress, parameters.printedBillOn)
    }

    class Parameters : BaseModelController.Parameters {

        internal val emailAddress: String
        internal val printedBillOn: Boolean

        constructor(emailAddress: String, printedBillOn: Boolean) {
            this.emailAddress = emailAddress
            this.printedBillOn = printedBillOn
        }

        override fun doEquals(other: Any?): Boolean {
            if (this === other) return true
            // Only an object of exactly the same class can match, so an instance of a subclass
            // never equals a Parameters.
            if (other?.javaClass != javaClass) return false

            other as Parameters
            return UtilObject.equals(this.emailAddress, other.emailAddress) &&
                    UtilObject.equals(this.printedBillOn, other.printedBillOn)
        }

        override fun doHashCode(): Int = UtilObject.hash(emailAddress, printedBillOn)

        /***** PARCELABLE *****/

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            val enhancedParcel = EnhancedParcel(dest)

            // The order here sets the Parcel layout: the string comes first and the boolean
            // second, which is the order the Parcel constructor reads them back.
            dest.writeString(this.emailAddress)
            enhancedParcel.writeBoolean(this.printedBillOn)
        }

        constructor(parcel: Parcel) {
            val enhancedParcel = EnhancedParcel(parcel)

            // If the Parcel yields a null string, it becomes an empty email instead of failing the
            // non-null field.
            this.emailAddress = parcel.readString() ?: ""
            this.printedBillOn = enhancedParcel.readBoolean()
        }

        /**
         * Because the companion object is named CREATOR, the JVM gets a static CREATOR field that
         * Parcel uses to rebuild Parameters.
         */
        companion object CREATOR : Parcelable.Creator<Parameters> {
            override fun createFromParcel(parcel: Parcel) = Parameters(parcel)

            override fun newArray(size: Int) = arrayOfNulls<Parameters>(size)
        }
    }
}
