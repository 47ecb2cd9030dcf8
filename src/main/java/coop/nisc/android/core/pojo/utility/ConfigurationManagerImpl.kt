/*
 * Serves co-op detail, configuration and permissions from the current co-op's preferences. Gson
 * parses the detail and configuration only when needed. Each getter compares the stored text with
 * the text it parsed last, so a write through saveCoopDetail or another writer is noticed on the
 * next call and no separate invalidation is needed. The getters and initCoopDetail are
 * synchronized, so the compare and the cache update never interleave between threads. TMS service
 * types go straight to TroubleTicketProvider, uncached.
 */
package coop.nisc.android.core.pojo.utility

import android.content.SharedPreferences
import com.google.gson.Gson
import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.contactus.ContactOption
import coop.nisc.android.core.pojo.trouble.TmsCommunicationServiceType
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.server.provider.TroubleTicketProvider
import javax.inject.Inject

/**
 * Reads the co-op detail, configuration and user permissions kept in the current provider's
 * preferences (the first two as Gson JSON); a parsed value is reused until the stored JSON changes.
 */
class ConfigurationManagerImpl @Inject constructor(
    private val preferenceManager: PreferenceManager,
    private val gson: Gson,
    private val troubleTicketProvider: TroubleTicketProvider
) : ConfigurationManager {

    /**
     * Last detail text parsed. Null together with a null coopDetail is the starting state and
     * matches an absent key.
     */
    private var coopDetailJson: String? = null
    private var coopDetail: CoopDetail? = null
    private var configurationJson: String? = null
    private var coopConfiguration: CoopConfiguration? = null

    /**
     * A getter rather than a stored field, so every read uses whichever co-op is current at that
     * moment.
     */
    private val preferences: SharedPreferences get() = preferenceManager.providerPreferences

    @Synchronized
    override fun getCoopConfiguration(): CoopConfiguration? {
        val json = preferences.getString(COOP_CONFIGURATION, null)
        // For example, unchanged text since the last call skips Gson entirely, while a removed key
        // (null) against cached text resets the value to null.
        if (json != configurationJson) {
            coopConfiguration = json?.let { gson.fromJson(it, CoopConfiguration::class.java) }
            configurationJson = json
        }
        return coopConfiguration
    }

    @Synchronized
    override fun getCoopDetail(): CoopDetail? {
        val json = preferences.getString(COOP_DETAIL, null)
        if (json != coopDetailJson) {
            coopDetail = json?.let { gson.fromJson(it, CoopDetail::class.java) }
            coopDetailJson = json
        }
        return coopDetail
    }

    @Synchronized
    override fun initCoopDetail() {
        // Clearing both fields forces a fresh parse even when the stored text equals the cached
        // text.
        coopDetailJson = null
        coopDetail = null
        getCoopDetail()
    }

    /**
     * A missing set counts as no permissions; "== true" turns a null result into false.
     */
    override fun hasPermission(permission: String): Boolean =
        preferences.getStringSet(USER_PERMISSIONS, null)?.contains(permission) == true

    /**
     * Null when no configuration is stored or it lists no contact options.
     */
    override fun getContactUsOptions(): List<ContactOption>? = getCoopConfiguration()?.contactOptions

    override fun getTmsCommunicationServiceTypes(accounts: ArrayList<Account>): List<TmsCommunicationServiceType> =
        troubleTicketProvider.getTmsCommunicationServiceTypes(accounts)

    companion object {
        /** Provider-preference keys. */
        const val COOP_DETAIL = "coopDetail"
        const val COOP_CONFIGURATION = "coopConfiguration"
        const val USER_PERMISSIONS = "userPermissions"
        const val COOP_NAME = "coopName"
        const val DOMAIN = "domain"

        /**
         * Stores the chosen co-op's detail in the given provider preferences (null removes it),
         * with its name and the current domain.
         */
        @JvmStatic
        fun saveCoopDetail(
            prefs: SharedPreferences,
            coopDetail: CoopDetail?,
            gson: Gson,
            serviceProviderContext: ServiceProviderContext
        ) {
            val editor = prefs.edit()
            if (coopDetail == null) {
                // Both keys are removed together, so name and detail stay in step.
                editor.remove(COOP_DETAIL).remove(COOP_NAME)
            } else {
                editor.putString(COOP_DETAIL, gson.toJson(coopDetail)).putString(COOP_NAME, coopDetail.name)
            }
            // The domain is written in both branches, taken from the service provider context at
            // save time.
            editor.putString(DOMAIN, serviceProviderContext.getCurrentDomain()).apply()
        }
    }
}
