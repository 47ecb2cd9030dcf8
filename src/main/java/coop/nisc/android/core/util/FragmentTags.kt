package coop.nisc.android.core.util

/** Tags under which fragments and dialogs are added, so they can be found again. */
object FragmentTags {
    const val ADD_TWO_FACTOR = "add_two_factor"
    const val BILL_HISTORY_ADJUSTMENT = "bill_history_adjustment"
    const val BIOMETRIC_AUTHENTICATION_DIALOG = "biometric_authentication_dialog"
    const val CONFIRM_PASSWORD_DIALOG = "confirm_password_dialog"
    const val DELETE_TWO_FACTOR = "delete_two_factor"
    const val EFFECTIVE_DATE_TAG = "effective_date_tag"
    const val EXPIRED_PASSWORD_DIALOG = "expired_password_dialog"
    const val FINGER_PRINT_AUTHENTICATION_DIALOG = "finger_print_authentication_dialog"
    const val MULTI_SELECT = "multi_select"
    const val NO_APPLICATIONS = "no_applications"
    const val SEASONAL_END_TAG = "seasonal_end_tag"
    const val SEASONAL_START_TAG = "seasonal_start_tag"
    const val SECURITY_SETTINGS = "security_settings"
    const val SELECT_ACCOUNT_FOR_METER_DESCRIPTIONS_FRAGMENT = "select_account_for_meter_descriptions_fragment"
    const val SELECT_ACCOUNT_FOR_TROUBLE_REPORT = "select_account_for_trouble_report"
    const val TWO_FACTOR_DIALOG = "two_factor_dialog"
    const val USER_REGISTER_FRAGMENT = "user_register_fragment"
    const val WIFI_MANAGE_DEVICE_HOME = "wifi_manage_device_home"
}
