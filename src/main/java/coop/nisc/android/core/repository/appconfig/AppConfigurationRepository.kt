/*
 * Exposes one suspend query, switched onto the injected IO dispatcher, that combines a stored flag
 * from AppConfigurationStorage with the list of initialized Firebase apps.
 */
package coop.nisc.android.core.repository.appconfig

import android.content.Context
import com.google.firebase.FirebaseApp
import coop.nisc.android.core.annotation.IoDispatcher
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class AppConfigurationRepository @Inject constructor(
    private val appContext: Context,
    private val appConfigurationStorage: AppConfigurationStorage,
    @param:IoDispatcher private val ioDispatcher: CoroutineDispatcher
) {

    /**
     * Whether crash reporting is enabled by the stored configuration and Firebase has been initialized.
     */
    suspend fun getCrashReportingEnabled(): Boolean = withContext(ioDispatcher) {
        // The && on the next line short-circuits, so Firebase is queried only when this stored
        // flag is true.
        val isCrashlyticsEnabledByServer = appConfigurationStorage.getCrashReportingEnabled()
        isCrashlyticsEnabledByServer && FirebaseApp.getApps(appContext).isNotEmpty()
    }
}
