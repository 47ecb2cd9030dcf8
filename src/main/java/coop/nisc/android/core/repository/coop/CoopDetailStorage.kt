/*
 * Stores one CoopDetail as Gson JSON under a single provider-preference key and reads it back;
 * getCoopDetail gives null until setCoopDetail runs, and again after clear.
 */
package coop.nisc.android.core.repository.coop

import com.google.gson.Gson
import coop.nisc.android.core.pojo.utility.CoopDetail
import coop.nisc.android.core.preference.PreferenceManager
import javax.inject.Inject

/**
 * The co-op detail last fetched for the current co-op, kept as JSON in its provider preferences
 * apart from the detail chosen at co-op selection.
 */
class CoopDetailStorage @Inject constructor(
    private val preferenceManager: PreferenceManager,
    private val gson: Gson
) {

    fun getCoopDetail(): CoopDetail? =
        preferenceManager.providerPreferences.getString(KEY, null)?.let { gson.fromJson(it, CoopDetail::class.java) }

    fun setCoopDetail(coopDetail: CoopDetail) {
        // commit writes to disk on the calling thread before returning, while clear uses apply and
        // writes in the background.
        preferenceManager.providerPreferences.edit().putString(KEY, gson.toJson(coopDetail)).commit()
    }

    fun clear() {
        preferenceManager.providerPreferences.edit().remove(KEY).apply()
    }

    companion object {
        private const val KEY = "fetchedCoopDetail"
    }
}
