/*
 * Resets and reloads per-user app data when a new session begins, and turns any load failure into
 * a DisplayableException that the UI can show. invoke moves onto the default dispatcher. It waits
 * for three repositories to be cleared in parallel and only then starts the parallel loads, so a
 * late clear cannot wipe freshly loaded data. Cancellation passes through untouched, and every
 * other load error is mapped to one shared message resource.
 */
package coop.nisc.android.core.domain.session

import coop.nisc.android.core.R
import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.annotation.DefaultDispatcher
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.repository.appconfig.ApplicationStateRepository
import coop.nisc.android.core.repository.contactus.ContactTrackingRepository
import coop.nisc.android.core.repository.contactus.outage.OutageRepository
import coop.nisc.android.core.repository.coop.CoopConfigurationRepository
import coop.nisc.android.core.repository.coop.CoopDetailRepository
import coop.nisc.android.core.repository.notification.NiscNotificationRepository
import coop.nisc.android.core.repository.user.UserDetailsRepository
import coop.nisc.android.core.repository.user.UserPermissionRepository
import coop.nisc.android.core.repository.user.UserProfileRepository
import coop.nisc.android.core.repository.usage.BidgelyEligibilityRepository
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.ui.DisplayableException
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class InitializeAppForNewSessionRule @Inject constructor(
    private val userProfileRepository: UserProfileRepository,
    private val userPermissionRepository: UserPermissionRepository,
    private val userDetailsRepository: UserDetailsRepository,
    private val contactTrackingRepository: ContactTrackingRepository,
    private val coopDetailRepository: CoopDetailRepository,
    private val coopConfigurationRepository: CoopConfigurationRepository,
    private val applicationStateRepository: ApplicationStateRepository,
    private val notificationRepository: NiscNotificationRepository,
    private val outageRepository: OutageRepository,
    private val serviceProviderContext: ServiceProviderContext,
    private val bidgelyEligibilityRepository: BidgelyEligibilityRepository,
    @DefaultDispatcher private val defaultDispatcher: CoroutineDispatcher,
) {
    /**
     * The single string resource shown for any load failure, whether it came from a data provider
     * or was unexpected.
     */
    private val dataInitErrorRes = R.string.login_dialog_msg_app_init_error

    suspend operator fun invoke() {
        withContext(defaultDispatcher) {
            // Must finish before loading starts. Errors from clearing are not wrapped and reach
            // the caller exactly as thrown.
            clearPreviousLoginData()
            tryInitSessionRequiredData()
        }
    }

    // Clears data left over from a previous login, in parallel
    private suspend fun clearPreviousLoginData() {
        // coroutineScope returns only after every child has finished. If one clear throws, the
        // other clears are cancelled and that exception is rethrown.
        coroutineScope {
            launch { userDetailsRepository.clear() }
            launch { coopDetailRepository.clear() }
            launch { applicationStateRepository.clear() }
        }
    }

    // Loads the data a new session needs, in parallel
    private suspend fun initSessionRequiredData() {
        coroutineScope {
            launch { userProfileRepository.loadUserProfile() }
            launch { userPermissionRepository.loadUserPermissions() }
            launch { coopConfigurationRepository.loadCoopConfiguration() }

            // Outage settings are loaded only when the service provider context reports Negril, so
            // seven loads run in that case and six otherwise.
            if (serviceProviderContext.isNegril()) {
                launch { outageRepository.loadOutageSettings() }
            }

            launch { contactTrackingRepository.loadContactTracking() }

            launch { bidgelyEligibilityRepository.loadEligibleAccounts() }

            launch { notificationRepository.enqueueNotificationPrefetch() }
        }
    }

    /**
     * Any exception from the loads goes through getDisplayableException, including the first
     * failing child that cancelled its siblings. The result is either a rethrown cancellation or
     * the DisplayableException thrown here.
     */
    private suspend fun tryInitSessionRequiredData() =
        try {
            initSessionRequiredData()
        } catch (e: Exception) {
            throw getDisplayableException(e)
        }

    /**
     * The outcome depends on the type of the error. A cancellation is rethrown as is, so the
     * coroutine stops normally. A DataProviderException converts itself using the shared message.
     * Anything else is logged and wrapped with that same message, keeping the original as its
     * cause.
     */
    private fun getDisplayableException(e: Throwable): DisplayableException {
        when (e) {
            is CancellationException -> throw e
            is DataProviderException -> {
                return e.toDisplayableException(dataInitErrorRes)
            }
            else -> {
                Logger.e(
                    InitializeAppForNewSessionRule::class.java,
                    UNEXPECTED_EXCEPTION_MSG,
                    e,
                )
                return DisplayableException(dataInitErrorRes, e)
            }
        }
    }

    companion object {
        /**
         * Prefix text passed to Logger.e, together with the exception, in the unexpected-error
         * branch.
         */
        private const val UNEXPECTED_EXCEPTION_MSG = "Error encountered initializing application data: "
    }
}
