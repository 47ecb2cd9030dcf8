/*
 * Builds the two-factor authentication web-service calls. Each method joins the base URL from
 * urlProvider with a path and a percent-encoded user id, wraps the expected result type in a
 * SimpleResponseHandler, and sends it through one of two RestClients. Paths under
 * "/secured/two-factor" go through the @Secured client, while code verification, resending, the
 * requirement check and the login message use the plain client under "/two-factor". The client is
 * fetched from its Provider on every call, and each untyped result is cast to the declared return
 * type.
 */
package coop.nisc.android.core.server.provider

import android.net.Uri

import com.google.gson.reflect.TypeToken

import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.two_factor_auth.TwoFactorContact
import coop.nisc.android.core.pojo.two_factor_auth.TwoFactorMethod
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException

import javax.inject.Inject
import javax.inject.Provider

class WebServiceTwoFactorAuthProvider @Inject constructor(
    val urlProvider: UrlProvider,
    val restClientProvider: Provider<RestClient>,
    @Secured private val securedRestClientProvider: Provider<RestClient>,
    private val parser: Parser) : TwoFactorAuthProvider {

    /**
     * In this class the secured prefix is paired only with securedRestClientProvider, and the
     * plain prefix only with restClientProvider.
     */
    val BASE_SECURED_TWO_FACTOR_URL = "/secured/two-factor"
    val BASE_TWO_FACTOR_URL = "/two-factor"
    /**
     * USER_ID opens the query string, so it must come before SECONDARY_USER_ID or any other "&"
     * parameter.
     */
    val USER_ID = "?userId="
    val SECONDARY_USER_ID = "&secondaryUserId="

    @Throws(DataProviderException::class)
    override fun saveContact(user: String, twoFactorContact: TwoFactorContact) {
        // The user id is percent-encoded, so a value holding "&", "#" or "+" keeps the query.
        val url = urlProvider.get() + BASE_SECURED_TWO_FACTOR_URL + "/save" + USER_ID + Uri.encode(user)
        val responseHandler = SimpleResponseHandler(object : TypeToken<Unit>() {}, parser, null)
        // The returned value is discarded, so the call either completes or throws.
        securedRestClientProvider.get().post(url, twoFactorContact, responseHandler)
    }

    @Throws(DataProviderException::class)
    override fun verifyContact(user: String, verificationCode: String): Boolean {
        val url = urlProvider.get() + BASE_TWO_FACTOR_URL + "/code/verify" + USER_ID + Uri.encode(user)
        val responseHandler = SimpleResponseHandler(object : TypeToken<Boolean>() {}, parser, null)
        // The verification code travels as the request body here, while saveAndVerifyTOTP puts it
        // in the query.
        val result = restClientProvider.get().post(url, verificationCode, responseHandler)
        // A null or non-Boolean result makes this cast throw rather than return a value.
        return result as Boolean
    }

    @Throws(DataProviderException::class)
    override fun resendCode(user: String) {
        val url = urlProvider.get() + BASE_TWO_FACTOR_URL + "/send" + USER_ID + Uri.encode(user)
        val responseHandler = SimpleResponseHandler(object : TypeToken<Unit>() {}, parser, null)
        // Only the user id in the query identifies the request, so the body is an empty string.
        restClientProvider.get().post(url, "", responseHandler)
    }

    @Throws(DataProviderException::class)
    override fun getTwoFactorContact(user: String): TwoFactorContact {
        // There is no extra path segment; for example, user "a b" gives
        // "<base>/secured/two-factor?userId=a%20b".
        val url = urlProvider.get() + BASE_SECURED_TWO_FACTOR_URL + USER_ID + Uri.encode(user)
        val responseHandler = SimpleResponseHandler(
            object : TypeToken<TwoFactorContact>() {}, parser, null, TwoFactorContact("", TwoFactorMethod.NULL))
        val result = securedRestClientProvider.get().get(url, responseHandler)
        return result as TwoFactorContact
    }

    @Throws(DataProviderException::class)
    override fun deleteContact(primaryUserId: String, secondaryUserId: String?, twoFactorContact: TwoFactorContact?) {
        var url = urlProvider.get() + BASE_SECURED_TWO_FACTOR_URL
        // Each id is added only when present; for example, primary "p1" with secondary null gives
        // "?userId=p1", and with "s2" gives "?userId=p1&secondaryUserId=s2".
        if (primaryUserId.isNotEmpty())
            url += USER_ID + Uri.encode(primaryUserId)

        if (!secondaryUserId.isNullOrEmpty()) {
            url += SECONDARY_USER_ID + Uri.encode(secondaryUserId)
        }

        val responseHandler = SimpleResponseHandler(object : TypeToken<Unit>() {}, parser, null)
        // The contact may be null and is handed to delete as given.
        securedRestClientProvider.get().delete(url, twoFactorContact, responseHandler)
    }

    @Throws(DataProviderException::class)
    override fun saveAndVerifyTOTP(user: String,
                                   verificationCode: String,
                                   twoFactorContact: TwoFactorContact): Boolean {
        // The contact is the body, while the code is added as a query parameter after userId.
        val url = urlProvider.get() + BASE_SECURED_TWO_FACTOR_URL + "/saveAndVerify" +
            USER_ID + Uri.encode(user) + "&verificationCode=" + verificationCode
        val responseHandler = SimpleResponseHandler(object : TypeToken<Boolean>() {}, parser, null)
        val result = securedRestClientProvider.get().post(url, twoFactorContact, responseHandler)
        return result as Boolean
    }

    @Throws(DataProviderException::class)
    override fun getTOTPCode(): String {
        // No user id is sent, so the request carries only the path.
        val url = urlProvider.get() + BASE_SECURED_TWO_FACTOR_URL + "/totp/key"
        val responseHandler = SimpleResponseHandler(object : TypeToken<String>() {}, parser, null)
        val result = securedRestClientProvider.get().get(url, responseHandler)
        return result as String
    }

    @Throws(DataProviderException::class)
    override fun requiresTwoFactor(user: String, isLogin: Boolean): Boolean {
        // String concatenation renders the flag as "true" or "false"; for example, user "u" at
        // login gives "/two-factor?userId=u&isLogin=true".
        val url = urlProvider.get() + BASE_TWO_FACTOR_URL + USER_ID + Uri.encode(user) + "&isLogin=" + isLogin
        val responseHandler = SimpleResponseHandler(object : TypeToken<Boolean>() {}, parser, null)
        val result = restClientProvider.get().get(url, responseHandler)
        return result as Boolean
    }

    @Throws(DataProviderException::class)
    override fun getTwoFactorLoginMessage(user: String): String {
        val url = urlProvider.get() + BASE_TWO_FACTOR_URL + "/message" + USER_ID + Uri.encode(user)
        val responseHandler = SimpleResponseHandler(object : TypeToken<String>() {}, parser, null)
        val result = restClientProvider.get().get(url, responseHandler)
        return result as String
    }
}
