/*
 * Covers turning on two-factor sign-in with a code sent to a contact or with an authenticator
 * app's code, refusing an empty contact, and verifying a pending SMS contact. Before each test,
 * the member is signed in, the session setup is run, and a settings screen is built. The tests
 * open their screens from it, read the expected codes from the member's record on the stub server,
 * and confirm the results in that record. totp computes the authenticator code from the key shown
 * on screen, so the app path can be saved without a device.
 */
package coop.nisc.android.core.ui.account

import android.view.View
import android.widget.ListView
import android.widget.TextView
import coop.nisc.android.core.R
import coop.nisc.android.core.domain.session.InitializeAppForNewSessionRule
import coop.nisc.android.core.pojo.messenger.MessengerTransport
import coop.nisc.android.core.pojo.messenger.MessengerTransportType
import coop.nisc.android.core.pojo.messenger.contact.RegisteredContact
import coop.nisc.android.core.server.provider.MessengerContactProvider
import coop.nisc.android.core.ui.activity.ManageContactsActivity
import coop.nisc.android.core.ui.activity.ManageTwoFactorAuthActivity
import coop.nisc.android.core.ui.activity.SecuritySettingsActivity
import coop.nisc.android.core.ui.activity.SettingsActivity
import coop.nisc.android.core.ui.activity.VerifyContactActivity
import coop.nisc.android.core.ui.widget.FloatingEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Two-factor sign-in, verifying a contact with its code, and contact methods. */
@RunWith(RobolectricTestRunner::class)
class TwoFactorAndContactsTest : AccountScreenTest() {

    /**
     * Set before each test by signedIn, and used by every path into the security and contact
     * screens.
     */
    private lateinit var settings: SettingsActivity

    @Before
    fun signedIn() {
        signIn()
        kotlinx.coroutines.runBlocking { inject(InitializeAppForNewSessionRule::class.java).invoke() }
        settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
    }

    /**
     * Opens the two-factor screen through the security settings and returns it once its save
     * button is in the layout.
     */
    private fun twoFactor(): ManageTwoFactorAuthActivity {
        settings.findViewById<View>(R.id.settings_security).performClick()
        val security = open(SecuritySettingsActivity::class.java, settings)
        security.findViewById<View>(R.id.manage_two_factor_auth).performClick()
        val manage = open(ManageTwoFactorAuthActivity::class.java, security)
        waitFor { manage.findViewById<View>(R.id.two_factor_save) != null }
        return manage
    }

    @Test
    fun twoFactorSignInIsTurnedOnWithTheCodeSent() {
        val manage = twoFactor()
        // The member's own login is given as the contact for the sent code.
        manage.findViewById<FloatingEditText>(R.id.two_factor_value).setText(MEMBER)
        manage.findViewById<View>(R.id.two_factor_save).performClick()

        waitFor { shadowOf(manage).peekNextStartedActivity() != null }
        val verify = open(VerifyContactActivity::class.java, manage)
        // The stub records the code it sent in the member's twoFactorCode field, so the test types
        // the code the server expects.
        verify.findViewById<FloatingEditText>(R.id.verify_code).setText(user(MEMBER)!!.get("twoFactorCode").asString)
        verify.findViewById<View>(R.id.verify_button).performClick()

        // The twoFactor entry appears only after verification, and its contact is the value that
        // was typed.
        waitFor { user(MEMBER)!!.has("twoFactor") }
        assertEquals(MEMBER, user(MEMBER)!!.getAsJsonObject("twoFactor").get("contact").asString)
    }

    @Test
    fun twoFactorSignInIsTurnedOnWithTheAuthenticatorAppsCode() {
        val manage = twoFactor()
        // the box the app's code is typed in shows with its field (one left hidden kept the screen laying out without end)
        val code = manage.findViewById<FloatingEditText>(R.id.totp_code)
        // This is checked before the authenticator method is picked, so the field is visible from
        // the start.
        assertEquals(View.VISIBLE, code.editText.visibility)
        manage.findViewById<View>(R.id.method_totp).performClick()
        val key = manage.findViewById<TextView>(R.id.totp_key)
        // The key is shown after ": " in the label, and the wait lasts until it has arrived.
        waitFor { key.text.contains(": ") }
        // A fixed wrong code is tried first. The save shows a dialog and leaves two-factor off.
        code.setText("000000")
        manage.findViewById<View>(R.id.two_factor_save).performClick()
        waitFor { dialogs(manage).isNotEmpty() }
        assertFalse(user(MEMBER)!!.has("twoFactor"))

        // The correct code is computed from the displayed key at the current time.
        code.setText(totp(key.text.toString().substringAfter(": ")))
        manage.findViewById<View>(R.id.two_factor_save).performClick()
        waitFor { user(MEMBER)!!.has("twoFactor") }
        assertEquals("TOTP", user(MEMBER)!!.getAsJsonObject("twoFactor").get("contactType").asString)
    }

    /** The code an authenticator app shows now for the Base32 [key] (RFC 6238: HMAC-SHA1, 30-second steps). */
    private fun totp(key: String): String {
        // Each Base32 character becomes its index in the alphabet, written as 5 binary digits with
        // zeros on the left. For example, 'C' has index 2, which gives "10" and then "00010".
        val bits = key.map { "%5s".format(Integer.toBinaryString("ABCDEFGHIJKLMNOPQRSTUVWXYZ234567".indexOf(it))).replace(' ', '0') }.joinToString("")
        val mac = javax.crypto.Mac.getInstance("HmacSHA1")
        // The bits are cut into bytes, and a final piece shorter than 8 bits is dropped. For
        // example, a 26-character key gives 130 bits, which is 16 bytes with 2 bits discarded.
        mac.init(javax.crypto.spec.SecretKeySpec(bits.chunked(8).filter { it.length == 8 }.map { it.toInt(2).toByte() }.toByteArray(), "HmacSHA1"))
        // The counter is the number of whole 30-second steps since the epoch, written as an 8-byte
        // big-endian long, since a ByteBuffer's default order is big-endian.
        val h = mac.doFinal(java.nio.ByteBuffer.allocate(8).putLong(System.currentTimeMillis() / 30_000).array())
        // The offset is the low 4 bits of the last byte, from 0 to 15. HMAC-SHA1 gives 20 bytes,
        // so the 4 bytes read from the offset always fit.
        val o = h.last().toInt() and 0xf
        // The 4 bytes are read as a big-endian int with the sign bit cleared, then taken modulo
        // 1,000,000 and padded to 6 digits. For example, 1234512345 gives 512345, and 12345 gives
        // "012345".
        return "%06d".format((java.nio.ByteBuffer.wrap(h, o, 4).int and 0x7fffffff) % 1_000_000)
    }

    @Test
    fun anEmptyTwoFactorContactIsRefused() {
        val manage = twoFactor()
        // Save is pressed with the contact field left empty. The error is set by the click, with
        // no wait.
        manage.findViewById<View>(R.id.two_factor_save).performClick()

        assertEquals(manage.getString(R.string.two_factor_value_required), manage.findViewById<FloatingEditText>(R.id.two_factor_value).error?.toString())
        assertNull(shadowOf(manage).peekNextStartedActivity())
    }

    @Test
    fun aContactVerifiedWithItsCodeIsListedAsVerified() {
        // The contact is built with a null first argument and an SMS transport for the number.
        val phone = RegisteredContact(null, MessengerTransport(MessengerTransportType.SMS, "4025550100"))
        // what adding a contact sends: the new contact waits for the code sent to it
        inject(MessengerContactProvider::class.java).sendNewVerificationCode(listOf(phone))
        settings.findViewById<View>(R.id.settings_contacts).performClick()
        val contacts = open(ManageContactsActivity::class.java, settings)
        // The pending row's text comes from the same string resource the screen uses, filled in
        // with the number.
        val pending = contacts.getString(R.string.contact_pending, "4025550100")
        waitFor { rows(contacts).contains(pending) }

        contacts.findViewById<View>(R.id.verify_pending_contacts).performClick()
        val verify = open(VerifyContactActivity::class.java, contacts)
        // A code with a letter in it is refused, and the field shows an error.
        verify.findViewById<FloatingEditText>(R.id.verify_code).setText("000000x")
        verify.findViewById<View>(R.id.verify_button).performClick()
        waitFor { verify.findViewById<FloatingEditText>(R.id.verify_code).error != null }

        // The stub records the code it sent in the member's contactCode field.
        verify.findViewById<FloatingEditText>(R.id.verify_code).setText(user(MEMBER)!!.get("contactCode").asString)
        verify.findViewById<View>(R.id.verify_button).performClick()
        waitFor { dialogs(verify).isNotEmpty() }

        // The verify screen was built apart from the contacts screen, so the contacts screen's
        // result handler is called by hand.
        contacts.onActivityResult(126, 1100, null)
        waitFor { rows(contacts).contains("4025550100") }
        // After verification, the plain number is listed and the pending wording is gone.
        assertFalse(rows(contacts).contains(pending))
        // A verified contact is stored with no registeredContactStatus.
        assertTrue(user(MEMBER)!!.getAsJsonArray("contacts").any { !it.asJsonObject.has("registeredContactStatus") && it.toString().contains("4025550100") })
    }

    /**
     * Reads each row's toString from the list's adapter. Before the adapter is set, it returns an
     * empty list, so the checks treat the rows as not shown yet.
     */
    private fun rows(activity: ManageContactsActivity): List<String> {
        val list = activity.findViewById<ListView>(R.id.contacts_list)
        val adapter = list.adapter ?: return emptyList()
        return (0 until adapter.count).map { adapter.getItem(it).toString() }
    }
}
