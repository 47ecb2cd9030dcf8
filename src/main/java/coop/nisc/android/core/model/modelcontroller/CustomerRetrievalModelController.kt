/*
 * Wraps the customer retrieval model in the base model controller, which calls invokeModel with a
 * Parameters value. Parameters carries the refresh flag and login email, bases equality on both,
 * and can be written to and rebuilt from a Parcel.
 */
package coop.nisc.android.core.model.modelcontroller

import android.os.Parcel
import android.os.Parcelable
import coop.nisc.android.core.concurrent.task.BaseModelController
import coop.nisc.android.core.model.CustomerRetrievalModel
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer
import coop.nisc.android.core.server.response.DataProviderException
import javax.inject.Inject

/** Loads the login's miscellaneous-receivable customers off the main thread. */
class CustomerRetrievalModelController @Inject constructor(
    private val model: CustomerRetrievalModel
) : BaseModelController<CustomerRetrievalModelController.Parameters, List<Customer>>() {

    @Throws(DataProviderException::class)
    override fun invokeModel(parameters: Parameters): List<Customer> =
        model.getCustomers(parameters.forceRefresh, parameters.email)

    class Parameters(val forceRefresh: Boolean, val email: String) : BaseModelController.Parameters() {

        override fun doEquals(other: Any?): Boolean =
            other is Parameters && other.forceRefresh == forceRefresh && other.email == email

        // Example: true hashes to 1231, so the result is 31 * 1231 plus the hash of the email.
        override fun doHashCode(): Int = 31 * forceRefresh.hashCode() + email.hashCode()

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The flag goes out as 1 or 0 and comes back as readInt() == 1; createFromParcel must
            // read the fields in this same order.
            dest.writeInt(if (forceRefresh) 1 else 0)
            dest.writeString(email)
        }

        companion object CREATOR : Parcelable.Creator<Parameters> {
            /**
             * A null string read back becomes an empty email.
             */
            override fun createFromParcel(parcel: Parcel) = Parameters(parcel.readInt() == 1, parcel.readString() ?: "")

            override fun newArray(size: Int) = arrayOfNulls<Parameters>(size)
        }
    }
}
