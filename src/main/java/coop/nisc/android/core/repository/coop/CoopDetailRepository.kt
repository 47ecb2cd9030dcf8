package coop.nisc.android.core.repository.coop

import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.annotation.IoDispatcher
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.utility.CoopDetail
import coop.nisc.android.core.server.provider.CoopDetailProvider
import coop.nisc.android.core.server.response.DataProviderException
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Fetches coop detail for the active service provider and persists the result to [CoopDetailStorage].
 */
class CoopDetailRepository @Inject constructor(
    private val coopDetailProvider: CoopDetailProvider,
    private val coopDetailStorage: CoopDetailStorage,
    private val serviceProviderContext: ServiceProviderContext,
    @param:IoDispatcher private val ioDispatcher: CoroutineDispatcher
) {

    /**
     * Read on each call so a refresh always targets the domain current at that moment.
     */
    private val currentDomain: String get() = serviceProviderContext.getCurrentDomain()

    /**
     * Fetches coop detail for the current domain and persists it.
     * Returns the stored copy, or the fetched one if it could not be read back.
     */
    @Throws(DataProviderException::class)
    suspend fun refreshForCurrentServiceProvider(): CoopDetail = withContext(ioDispatcher) {
        // A null response from the provider is treated as a retrieval failure and surfaces as a
        // DataProviderException with code 403.
        coopDetailProvider.getCoopDetailByDomain(currentDomain)?.also { detail ->
            coopDetailStorage.setCoopDetail(detail)
            // The storage read-back is preferred; if it yields null a warning is logged and the
            // block still returns the fetched detail through also.
            coopDetailStorage.getCoopDetail()?.let { return@withContext it }
                ?: Logger.w(
                    CoopDetailRepository::class.java,
                    STORAGE_ERROR_MESSAGE
                )
        } ?: throw DataProviderException(RETRIEVAL_ERROR_MESSAGE, 403)
    }

    suspend fun clear() = withContext(ioDispatcher) { coopDetailStorage.clear() }

    companion object {
        private const val STORAGE_ERROR_MESSAGE =
            "Error storing coop detail, it could not be retrieved immediately after storing it."
        private const val RETRIEVAL_ERROR_MESSAGE =
            "Coop detail retrieval failed, it was parsed as \"null\"."
    }
}
