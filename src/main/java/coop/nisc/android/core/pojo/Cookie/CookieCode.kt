/*
 * Names the persisted cookie kinds; each entry's text is both the match string and the storage
 * key.
 */
package coop.nisc.android.core.pojo.Cookie

enum class CookieCode {
    TwoFactorRememberedToken
}
