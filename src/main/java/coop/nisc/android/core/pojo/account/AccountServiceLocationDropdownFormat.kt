/*
 * Label layouts for an account and service-location dropdown; every layout starts with the account
 * and adds service details.
 */
package coop.nisc.android.core.pojo.account

enum class AccountServiceLocationDropdownFormat {
    ACCOUNT_PLUS_SERVICE_ADDRESS_LINE_1,
    ACCOUNT_PLUS_SERVICE_ADDRESS_LINE_1_PLUS_SERVICE_DESCRIPTION,
    ACCOUNT_PLUS_SERVICE_ADDRESS_LINE_1_PLUS_EMERGENCY_ADDRESS,
    ACCOUNT_PLUS_SERVICE_ADDRESS_LINE_1_PLUS_SERVICE_MAP_LOCATION,
    ACCOUNT_PLUS_SERVICE_DESCRIPTION
}
