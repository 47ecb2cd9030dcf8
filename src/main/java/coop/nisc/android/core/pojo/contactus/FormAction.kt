/*
 * Only one action exists: creating a contact tracking record.
 */
package coop.nisc.android.core.pojo.contactus

/**
 * What submitting a contact-us form creates.
 */
enum class FormAction {
    CREATE_CONTACT_TRACKING
}
