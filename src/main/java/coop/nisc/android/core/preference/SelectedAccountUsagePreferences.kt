/*
 * Keeps the account selected for usage as three string entries in the provider preferences:
 * account ID, service location and industry. saveAccount is the only public writer and commits
 * each entry on its own. wipeAccount removes all three in one edit, and each getter reads its
 * entry back with an empty-string default.
 */
package coop.nisc.android.core.preference

import android.content.Context
import coop.nisc.android.core.R

class SelectedAccountUsagePreferences {

    companion object {

        /**
         * The entries are saved one after another (ID, location, industry), not in one edit, and
         * the values are stored as given with no checks.
         */
        fun saveAccount(context: Context, preferenceManageer: PreferenceManager, accountID: String, serviceLocation: String, industry: String) {
            SelectedAccountUsagePreferences.saveAccountID(context, preferenceManageer, accountID)
            SelectedAccountUsagePreferences.saveServiceLocation(context, preferenceManageer, serviceLocation)
            SelectedAccountUsagePreferences.saveIndustry(context, preferenceManageer, industry)
        }

        fun wipeAccount(context: Context, preferenceManageer: PreferenceManager) {
            val key = context.getString(R.string.pref_key_usage_account)
            val sl = context.getString(R.string.pref_key_usage_service_location)
            val ind = context.getString(R.string.pref_key_usage_industry)
            // apply() updates the in-memory values at once and writes to disk later, so a read
            // right after this already sees the removal.
            preferenceManageer.getProviderPreferences()
                    .edit()
                    .remove(key)
                    .remove(sl)
                    .remove(ind)
                    .apply()
        }

        fun getAccountID(context: Context, preferenceManageer: PreferenceManager): Long {
            val key = context.getString(R.string.pref_key_usage_account)
            val value = preferenceManageer.getProviderPreferences().getString(key, "") ?: ""
            // Any stored text that is not a whole number gives -1, including the empty default
            // when nothing is saved; for example "1234" returns 1234 and "12a" returns -1.
            return try { value.toLong() } catch (e: NumberFormatException) { -1 }
        }
        private fun saveAccountID(context: Context, preferenceManageer: PreferenceManager, accountID: String) {
            val key = context.getString(R.string.pref_key_usage_account)
            preferenceManageer.getProviderPreferences().edit().putString(key, accountID).commit()
        }

        /**
         * Never returns null: a missing entry, or a null from storage, becomes an empty string.
         */
        fun getServiceLocation(context: Context, preferenceManageer: PreferenceManager): String {
            val key = context.getString(R.string.pref_key_usage_service_location)
            return preferenceManageer.getProviderPreferences().getString(key, "") ?: ""
        }
        private fun saveServiceLocation(context: Context, preferenceManageer: PreferenceManager, serviceLocation: String) {
            val key = context.getString(R.string.pref_key_usage_service_location)
            preferenceManageer.getProviderPreferences().edit().putString(key, serviceLocation).commit()
        }

        fun getIndustry(context: Context, preferenceManageer: PreferenceManager): String {
            val key = context.getString(R.string.pref_key_usage_industry)
            return preferenceManageer.getProviderPreferences().getString(key, "") ?: ""
        }
        private fun saveIndustry(context: Context, preferenceManageer: PreferenceManager, industry: String) {
            val key = context.getString(R.string.pref_key_usage_industry)
            preferenceManageer.getProviderPreferences().edit().putString(key, industry).commit()
        }

    }

}
