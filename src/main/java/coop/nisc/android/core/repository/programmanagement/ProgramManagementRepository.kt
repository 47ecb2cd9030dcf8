/*
 * Wraps ProgramManagementFormsProvider on the IO dispatcher. Form groups go through
 * ProgramManagementInMemCache, while the forms for a customer, account and service location always
 * go to the provider.
 */
package coop.nisc.android.core.repository.programmanagement

import coop.nisc.android.core.annotation.IoDispatcher
import coop.nisc.android.core.pojo.ProgramManagementForm
import coop.nisc.android.core.pojo.ProgramManagementFormGroup
import coop.nisc.android.core.server.provider.ProgramManagementFormsProvider
import coop.nisc.android.core.server.response.DataProviderException
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Program form groups, fetched once per co-op and session and then served from
 * [ProgramManagementInMemCache]; the forms of a group are always fetched.
 */
class ProgramManagementRepository @Inject constructor(
    private val formsProvider: ProgramManagementFormsProvider,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher
) {

    @Throws(DataProviderException::class)
    suspend fun getProgramManagementFormGroups(): List<ProgramManagementFormGroup> = withContext(ioDispatcher) {
        // A non-null cached list is returned without a request. Otherwise the fetched list is
        // stored by also, which runs only when the provider returns, so a thrown
        // DataProviderException leaves the cache empty and the next call fetches again.
        ProgramManagementInMemCache.groups
            ?: formsProvider.getProgramFormGroups().also { ProgramManagementInMemCache.setGroups(it) }
    }

    @Throws(DataProviderException::class)
    suspend fun getProgramManagementFormsForGroup(
        groupName: String,
        customerId: Long,
        accountId: Long,
        serviceLocationNumber: String
    ): List<ProgramManagementForm> = withContext(ioDispatcher) {
        formsProvider.getFormsForGroup(groupName, customerId, accountId, serviceLocationNumber)
    }
}
