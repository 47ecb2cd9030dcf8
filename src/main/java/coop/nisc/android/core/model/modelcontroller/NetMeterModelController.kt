/*
 * Runs the net meter provider through the base model controller for one login email. Parameters
 * holds that email, compares and hashes by it alone, and survives a Parcel round trip.
 */
package coop.nisc.android.core.model.modelcontroller

import android.os.Parcel
import android.os.Parcelable
import coop.nisc.android.core.concurrent.task.BaseModelController
import coop.nisc.android.core.server.provider.NetMeterProvider
import coop.nisc.android.core.server.response.DataProviderException
import javax.inject.Inject

/** Fetches the meter numbers of the login's net meters. */
class NetMeterModelController @Inject constructor(
    private val provider: NetMeterProvider
) : BaseModelController<NetMeterModelController.Parameters, Collection<String>>() {

    /**
     * Provider failures reach the base controller as DataProviderException.
     */
    @Throws(DataProviderException::class)
    override fun invokeModel(parameters: Parameters): Collection<String> = provider.getNetMeters(parameters.email)

    class Parameters(val email: String) : BaseModelController.Parameters() {

        override fun doEquals(other: Any?): Boolean = other is Parameters && other.email == email

        override fun doHashCode(): Int = email.hashCode()

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(email)
        }

        companion object CREATOR : Parcelable.Creator<Parameters> {
            /**
             * A null read back becomes an empty string rather than a null email.
             */
            override fun createFromParcel(parcel: Parcel) = Parameters(parcel.readString() ?: "")

            override fun newArray(size: Int) = arrayOfNulls<Parameters>(size)
        }
    }
}
