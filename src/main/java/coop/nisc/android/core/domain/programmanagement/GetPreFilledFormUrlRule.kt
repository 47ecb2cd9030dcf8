/*
 * Builds a form URL with the user's details appended as query parameters. invoke leaves the URL
 * untouched when no pre-fill data is given. Otherwise it trims one trailing slash and passes the
 * URL to getUrl, which appends each non-null field in a fixed order. Each append goes through
 * addParam, which asks getQuerySeparator whether a query has already begun, so the first parameter
 * gets '?' and later ones get '&'.
 */
package coop.nisc.android.core.domain.programmanagement

import android.content.SharedPreferences
import coop.nisc.android.core.pojo.FormPreFillData
import coop.nisc.android.core.repository.programmanagement.ProgramManagementRepository
import java.net.URLEncoder
import javax.inject.Inject

class GetPreFilledFormUrlRule @Inject constructor(
    private val programManagementRepository: ProgramManagementRepository,
    private val providerPreferences: SharedPreferences
) {

    /**
     * The trailing-slash trim happens only when pre-fill data exists, so a null argument returns
     * formUrl exactly as given.
     */
    operator fun invoke(
        formUrl: String,
        preFillData: FormPreFillData?,
    ): String {
        var url = formUrl
        if (preFillData != null) {
            if (url.endsWith("/")) {
                url = url.substring(0, url.length - 1)
            }
            url = getUrl(url, preFillData)
        }
        return url
    }

    private fun getUrl(formUrl: String, preFillData: FormPreFillData): String {
        var url = formUrl
        preFillData.first?.let { first ->
            val value = URLEncoder.encode(first, URL_ENCODE_CHARSET)
            url = addParam(url, FIRST, value)
        }
        preFillData.last?.let { last ->
            val value = URLEncoder.encode(last, URL_ENCODE_CHARSET)
            url = addParam(url, LAST, value)
        }
        preFillData.email?.let { email ->
            val value = URLEncoder.encode(email, URL_ENCODE_CHARSET)
            url = addParam(url, EMAIL, value)
        }
        preFillData.phone?.let { phone ->
            val value = URLEncoder.encode(phone, URL_ENCODE_CHARSET)
            url = addParam(url, PHONE, value)
        }
        preFillData.addressLineOne?.let { addressLineOne ->
            val value = URLEncoder.encode(addressLineOne, URL_ENCODE_CHARSET)
            url = addParam(url, ADDRESS_LINE_ONE, value)
        }
        preFillData.addressLineTwo?.let { addressLineTwo ->
            val value = URLEncoder.encode(addressLineTwo, URL_ENCODE_CHARSET)
            url = addParam(url, ADDRESS_LINE_TWO, value)
        }
        preFillData.city?.let { city ->
            val value = URLEncoder.encode(city, URL_ENCODE_CHARSET)
            url = addParam(url, CITY, value)
        }
        preFillData.state?.let { state ->
            val value = URLEncoder.encode(state, URL_ENCODE_CHARSET)
            url = addParam(url, STATE, value)
        }
        preFillData.zip?.let { zip ->
            val value = URLEncoder.encode(zip, URL_ENCODE_CHARSET)
            url = addParam(url, ZIP, value)
        }
        preFillData.customerNumber?.let { customerNumber ->
            val value = URLEncoder.encode(customerNumber, URL_ENCODE_CHARSET)
            url = addParam(url, CUSTOMER_NUMBER, value)
        }
        preFillData.accountNumber?.let { accountNumber ->
            val value = URLEncoder.encode(accountNumber, URL_ENCODE_CHARSET)
            url = addParam(url, ACCOUNT_NUMBER, value)
        }
        preFillData.meterNumber?.let { meterNumber ->
            val value = URLEncoder.encode(meterNumber, URL_ENCODE_CHARSET)
            url = addParam(url, METER_NUMBER, value)
        }
        return url
    }

    private fun addParam(url: String, paramName: String, paramValue: String): String {
        val querySeparator = getQuerySeparator(url)
        return "$url$querySeparator$paramName=$paramValue"
    }

    private fun getQuerySeparator(url: String): String {
        return if (isQueryStringStarted(url)) "&" else "?"
    }

    private fun isQueryStringStarted(url: String): Boolean {
        val lastSegment = url.substringAfterLast("/")
        return lastSegment.contains("?")
    }

    companion object {

        //TODO: dynamically building the query param name from the form's field key would be better than using statically defined strings like this
        private const val URL_ENCODE_CHARSET = "utf-8"
        /**
         * These are the query parameter names sent to the form; the order they appear in the URL
         * is set by getUrl, not by this list.
         */
        private const val FIRST = "first"
        private const val LAST = "last"
        private const val EMAIL = "email"
        private const val PHONE = "phone"
        private const val ADDRESS_LINE_ONE = "addressLineOne"
        private const val ADDRESS_LINE_TWO = "addressLineTwo"
        private const val CITY = "city"
        private const val STATE = "state"
        private const val ZIP = "zip"
        private const val CUSTOMER_NUMBER = "customerNumber"
        private const val ACCOUNT_NUMBER = "accountNumber"
        private const val METER_NUMBER = "meterNumber"

    }
}
