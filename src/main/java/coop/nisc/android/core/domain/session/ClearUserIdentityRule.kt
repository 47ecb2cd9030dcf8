/*
 * Clears the signed-in user's identity on the default dispatcher and, when crash reporting is
 * enabled, resets the user details attached to crash reports.
 */
package coop.nisc.android.core.domain.session

import com.google.firebase.crashlytics.FirebaseCrashlytics
import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.annotation.DefaultDispatcher
import coop.nisc.android.core.repository.appconfig.AppConfigurationRepository
import coop.nisc.android.core.repository.user.UserIdentityRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class ClearUserIdentityRule @Inject constructor(
    private val serviceProviderContext: ServiceProviderContext,
    private val userIdentityRepository: UserIdentityRepository,
    private val appConfigurationRepository: AppConfigurationRepository,
    @DefaultDispatcher private val defaultDispatcher: CoroutineDispatcher
) {

    /**
     * The Crashlytics instance is fetched once when the rule is constructed and reused by every
     * call.
     */
    private val crashlytics: FirebaseCrashlytics = FirebaseCrashlytics.getInstance()

    suspend operator fun invoke() {
        withContext(defaultDispatcher) {
            userIdentityRepository.clearCurrentUser()
            clearCrashlyticsUserId()
        }
    }

    private suspend fun clearCrashlyticsUserId() {
        // When crash reporting is disabled nothing is sent. Otherwise the user id is overwritten
        // and the current domain is recorded under 'domain', with a null domain replaced before
        // sending.
        if (appConfigurationRepository.getCrashReportingEnabled()) {
            crashlytics.setUserId("")
            crashlytics.setCustomKey("domain", (serviceProviderContext.currentDomain ?: ""))
        }
    }

}
