/*
 * Stores the coop's contact-us options as one JSON string in the provider preferences and reads
 * them back with Gson. Both methods resolve the same key from a string resource, so a read finds
 * data only after a save.
 */
package coop.nisc.android.core.preference

import android.content.Context
import com.google.gson.Gson
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.contactus.CoopContactUsOptions

class ContactUsPreferences {

    companion object {

        fun saveCoopContactUsOptions(
            context: Context,
            preferenceManager: PreferenceManager,
            coopContactUsOptions: CoopContactUsOptions
        ) {
            val key = context.getString(R.string.pref_keys_contact_options)
            // commit() writes synchronously, so the JSON is persisted before the method returns.
            preferenceManager.getProviderPreferences()
                .edit()
                .putString(key, Gson().toJson(coopContactUsOptions))
                .commit()
        }

        fun getCoopContactUsOptions(
            context: Context,
            preferenceManager: PreferenceManager
        ): CoopContactUsOptions? {
            // An absent key falls back to an empty string before parsing, and the return type is
            // nullable.
            return Gson().fromJson(
                preferenceManager.getProviderPreferences().getString(
                    context.getString(R.string.pref_keys_contact_options),
                    ""
                ),
                CoopContactUsOptions::class.java
            )
        }

    }

}
