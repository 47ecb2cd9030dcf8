/*
 * Keeps selected cookies across app restarts by saving them as Gson JSON under one provider
 * preference, and hands them back to OkHttp for later requests. The store is read once during
 * construction into an in-memory map. saveFromResponse merges matching cookies into that map and
 * rewrites the whole JSON. loadForRequest reads only the in-memory map, while getCookieForCode
 * rereads the JSON on every call.
 */
package coop.nisc.android.core.pojo.Cookie

import com.google.gson.Gson

import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.preference.PreferenceManager

import javax.inject.Inject

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

class PersistentCookieJar @Inject constructor(
        val preferenceManager: PreferenceManager
) : CookieJar {
    /**
     * Filled from preferences once during construction; JSON changed elsewhere afterwards is not
     * seen by loadForRequest.
     */
    private val cookieStore: CookieStore = getCookieStore()

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        val newCookieStoreMap:HashMap<String, Cookie> = hashMapOf()
        try {
            cookies.forEach {
                // This is a substring test, so any cookie whose name contains the code text is
                // stored under the plain code key. When several cookies match in one response, the
                // last one wins.
                if (CookieCode.TwoFactorRememberedToken.toString() in it.name) {
                    newCookieStoreMap[CookieCode.TwoFactorRememberedToken.toString()] = it
                }
            }

            // Nothing is written when no cookie matched, so unrelated responses leave the saved
            // preferences untouched.
            if(newCookieStoreMap.isNotEmpty()) {
                // putAll replaces any earlier cookie stored under the same code key.
                cookieStore.cookies.putAll(newCookieStoreMap)
                saveCookieStore()
            }

        } catch (e: java.lang.Exception) {
            Logger.d(PersistentCookieJar::class.java, e.message)
        }

    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
       try {
           // Only unexpired stored cookies whose domain, path and scheme match the url are sent.
           return cookieStore.cookies.values.filter {
               it.matches(url) && it.expiresAt > System.currentTimeMillis()
           }.toMutableList()
       } catch (e:java.lang.Exception){
           Logger.d(PersistentCookieJar::class.java, e.message)
           return arrayListOf()
       }
    }

    fun getCookieForCode(cookieCode: CookieCode): Cookie? {
        // Reads the saved JSON again rather than the in-memory store, and does not check expiry.
        // Returns null when no cookie for the code was ever saved.
        return getCookieStore().cookies[cookieCode.toString()]
    }

    private fun getCookieStore(): CookieStore {
        val pref = preferenceManager.getProviderPreferences()
        val gson = Gson()
        val cookieStore = pref.getString("cookieStore", "")

        // A missing or empty preference yields an empty store.
        return if (cookieStore.isNullOrEmpty()) {
            CookieStore(hashMapOf())
        } else {
            gson.fromJson(cookieStore, CookieStore::class.java)
        }
    }

    private fun saveCookieStore() {
        val pref = preferenceManager.getProviderPreferences()
        val gson = Gson()
        val jsonCookie = gson.toJson(cookieStore)
        // commit writes synchronously, so the JSON is saved before saveFromResponse returns.
        pref.edit().putString("cookieStore", jsonCookie).commit()
    }

}
