/*
 * Adapts AccountRetrievalModel to BaseModelController so accounts load on the io scheduler.
 * invokeModel fixes every option except forceRefresh. Parameters carries that one flag through
 * equality and parcelling, so two requests match exactly when their flags do.
 */
package coop.nisc.android.core.accounts

import android.os.Parcel
import android.os.Parcelable
import coop.nisc.android.core.concurrent.task.BaseModelController
import coop.nisc.android.core.pojo.account.AccountRetrievalResult
import coop.nisc.android.core.server.response.DataProviderException
import javax.inject.Inject

/** Loads all of the login's accounts, by service type, off the main thread. */
class AccountRetrievalModelController @Inject constructor(
    private val model: AccountRetrievalModel
) : BaseModelController<AccountRetrievalModelController.Parameters, AccountRetrievalResult>() {

    /**
     * The call always asks for one entry per account and service, with recurring payment methods
     * filled in and no service filter or map. Only forceRefresh varies.
     */
    @Throws(DataProviderException::class)
    override fun invokeModel(parameters: Parameters): AccountRetrievalResult =
        model.getAccounts(parameters.forceRefresh, true, true, null, null)

    class Parameters(val forceRefresh: Boolean) : BaseModelController.Parameters() {

        // Refreshing and non-refreshing requests count as different calls. Parameters of another
        // subclass never compare equal.
        override fun doEquals(other: Any?): Boolean = other is Parameters && other.forceRefresh == forceRefresh

        override fun doHashCode(): Int = forceRefresh.hashCode()

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The flag is written as 1 or 0, and createFromParcel reads it back as "== 1". Any
            // added field must be written and read in the same order.
            dest.writeInt(if (forceRefresh) 1 else 0)
        }

        companion object CREATOR : Parcelable.Creator<Parameters> {
            override fun createFromParcel(parcel: Parcel) = Parameters(parcel.readInt() == 1)

            override fun newArray(size: Int) = arrayOfNulls<Parameters>(size)
        }
    }
}
