package coop.nisc.android.core.usecase.changepassword

import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Changes the signed-in login's password on the web service; the answer is the status text. */
class ChangePasswordWhileLoggedInUseCase @Inject constructor(
    preferenceManager: PreferenceManager,
    serviceProviderContext: ServiceProviderContext,
    @Secured private val restClientProvider: Provider<RestClient>,
    private val parser: Parser,
    private val urlProvider: UrlProvider
) : ChangePasswordUseCase(preferenceManager, serviceProviderContext) {

    override suspend fun resetPassword(newPassword: String, twoFactorCode: String): String = withContext(Dispatchers.IO) {
        restClientProvider.get().post(
            urlProvider.get() + "/secured/userProfile/password",
            mapOf("newPassword" to newPassword, "twoFactorCode" to twoFactorCode),
            SimpleResponseHandler(String::class.java, parser)
        ) ?: "ERROR"
    }
}
