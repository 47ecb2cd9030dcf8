/*
 * Tests ChangePasswordUseCase with resetPassword overridden to return a fixed status string and to
 * count its calls. Setup prepares a signed-in member of one co-op with a fresh salt, no stored
 * password and the global logged-out flag set. On success the use case must store the password
 * encrypted, clear that flag and request a config refresh. On failure it must throw
 * DataProviderException with a result code and store nothing.
 */
package coop.nisc.android.core.domain

import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.application.NiscMobileApplication
import coop.nisc.android.core.database.chooseCoop
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.usecase.changepassword.ChangePasswordUseCase
import coop.nisc.android.core.util.UtilAuth
import coop.nisc.android.core.util.UtilCrypto
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChangePasswordUseCaseTest {

    /**
     * Both are getters, so each access asks the injector again rather than holding an instance
     * taken before setup ran.
     */
    private val preferenceManager get() = SmartHubToothpick.getInjector().getInstance(PreferenceManager::class.java)
    private val context get() = SmartHubToothpick.getInjector().getInstance(ServiceProviderContext::class.java)
    /**
     * Counts resetPassword calls on this test instance; JUnit makes a new instance per test, so
     * the count starts at zero each time.
     */
    private var requests = 0

    /** Answers the reset request with [status], as the server would. */
    private fun useCase(status: String) = object : ChangePasswordUseCase(preferenceManager, context) {
        override suspend fun resetPassword(newPassword: String, twoFactorCode: String): String {
            requests++
            return status
        }
    }

    @Before
    fun signedInUser() {
        chooseCoop("cedarcreek")
        // A new salt is stored with the email and any password is removed, so the failure tests
        // can show that none was written.
        preferenceManager.providerPreferences.edit()
            .putString("email", "member@example.com").putString("passwordSalt", UtilCrypto.getSalt()).remove("password").commit()
        // Set to true so the success test can see the use case clear it.
        preferenceManager.globalPreferences.edit().putBoolean("globallyLoggedOut", true).commit()
    }

    /**
     * Decrypts with a key built from the member email and the current domain, plus the stored
     * salt. It gives back the plain text only if the use case encrypted with the same inputs.
     */
    private fun storedPassword(): String {
        val preferences = preferenceManager.providerPreferences
        val key = UtilAuth.generateKeyPassword("member@example.com", context.getCurrentDomain())
        return UtilCrypto.secureDecrypt(preferences.getString("password", ""), key, preferences.getString("passwordSalt", ""))
    }

    @Test
    fun successStoresTheNewPasswordEncrypted() {
        runBlocking { useCase("SUCCESS").invoke("NewPassword2") }

        assertEquals("NewPassword2", storedPassword())
        assertFalse(preferenceManager.globalPreferences.getBoolean("globallyLoggedOut", true))
        assertTrue(NiscMobileApplication.shouldRefreshConfig)
    }

    @Test
    fun knownFailureIsThrownWithItsCode() {
        val error = assertThrows(DataProviderException::class.java) {
            runBlocking { useCase("SAME_QUESTION").invoke("NewPassword2") }
        }

        assertEquals(44, error.resultCode)
        assertFalse(preferenceManager.providerPreferences.contains("password"))
    }

    @Test
    fun unknownStatusIsA404OnlyForTwoFactorUsers() {
        val twoFactor = assertThrows(DataProviderException::class.java) {
            runBlocking { useCase("CODE_EXPIRED").invoke("NewPassword2", "123456", requiresTwoFactor = true) }
        }
        val plain = assertThrows(DataProviderException::class.java) {
            runBlocking { useCase("CODE_EXPIRED").invoke("NewPassword2") }
        }

        // The same unrecognised status maps to 404 when two-factor is required and to 999
        // otherwise.
        assertEquals(404, twoFactor.resultCode)
        assertEquals(999, plain.resultCode)
    }

    @Test
    fun missingSaltFailsBeforeAnyRequest() {
        preferenceManager.providerPreferences.edit().remove("passwordSalt").commit()

        val error = assertThrows(DataProviderException::class.java) {
            runBlocking { useCase("SUCCESS").invoke("NewPassword2") }
        }

        assertEquals(59, error.resultCode)
        // Zero calls shows that the salt check runs before the reset request is sent.
        assertEquals(0, requests)
    }
}
