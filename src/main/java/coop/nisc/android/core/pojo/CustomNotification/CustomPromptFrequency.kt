/*
 * Choices for how often a custom prompt recurs across logins.
 */
package coop.nisc.android.core.pojo.CustomNotification

enum class CustomPromptFrequency {
    EVERY_LOGIN,
    FIRST_LOGIN,
    NUMBER_OF_DAYS
}
