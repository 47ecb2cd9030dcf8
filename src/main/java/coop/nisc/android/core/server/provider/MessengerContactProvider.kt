/*
 * Declares the calls that check, verify and remove notification contacts and change the login
 * e-mail. Contacts travel as lists of RegisteredContact, and verification takes a code together
 * with the contacts it applies to. Failures surface as DataProviderException.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.messenger.MessengerTransport
import coop.nisc.android.core.pojo.messenger.contact.ContactBlockedStatus
import coop.nisc.android.core.pojo.messenger.contact.RegisteredContact
import coop.nisc.android.core.pojo.userprofile.ChangeUnvalidatedEmailResult
import coop.nisc.android.core.pojo.userprofile.ChangeValidatedEmailResult
import coop.nisc.android.core.server.response.DataProviderException

/**
 * The contacts (e-mail, phone) that receive the member's notifications, and the login e-mail.
 */
interface MessengerContactProvider {

    /**
     * Returns the status as a plain String, not a typed value.
     */
    @Throws(DataProviderException::class)
    fun emailStatus(email: String): String

    /**
     * The unvalidated path needs a code and contacts, while changeValidatedLoginEmail needs the
     * old and new user and the password.
     */
    @Throws(DataProviderException::class)
    fun changeUnvalidatedLoginEmail(code: String, contacts: List<RegisteredContact>): ArrayList<ChangeUnvalidatedEmailResult>

    @Throws(DataProviderException::class)
    fun changeValidatedLoginEmail(oldUser: String, newUser: String, password: String): ChangeValidatedEmailResult

    /**
     * Deletes several contacts in one call and returns nothing.
     */
    @Throws(DataProviderException::class)
    fun deleteContacts(contacts: List<RegisteredContact>)

    /**
     * Returns a list of contacts rather than a flag.
     */
    @Throws(DataProviderException::class)
    fun validateContacts(code: String, contacts: List<RegisteredContact>): List<RegisteredContact>

    /**
     * Returns nothing, so a failed send shows only as DataProviderException.
     */
    @Throws(DataProviderException::class)
    fun sendNewVerificationCode(contacts: List<RegisteredContact>)

    /**
     * Checks one e-mail over one transport.
     */
    @Throws(DataProviderException::class)
    fun getContactBlockedStatus(transport: MessengerTransport, email: String): ContactBlockedStatus
}
