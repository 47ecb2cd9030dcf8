package coop.nisc.android.core.util

object PhoneNumbers {

    /** A phone number for display, e.g. (555) 123-4567; null gives "". */
    @JvmStatic
    fun format(phoneNumber: String?): String = UtilString.formatPhoneNumber(phoneNumber)
}
