/*
 * Runs the session rules against the stub server for the cedarcreek co-op. Starting a session
 * after sign-in stores the user's permissions and the co-op configuration in provider preferences.
 * Starting one without sign-in fails with a displayable error. Clearing the identity leaves no
 * current user.
 */
package coop.nisc.android.core.domain

import coop.nisc.android.core.R
import coop.nisc.android.core.database.chooseCoop
import coop.nisc.android.core.domain.session.ClearUserIdentityRule
import coop.nisc.android.core.domain.session.InitializeAppForNewSessionRule
import coop.nisc.android.core.pojo.utility.ConfigurationManagerImpl
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.repository.user.UserIdentityRepository
import coop.nisc.android.core.server.StubServerTest
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.ui.DisplayableException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SessionRulesTest : StubServerTest() {

    /**
     * A getter, so each read sees the preferences of the co-op chosen in setup.
     */
    private val preferences get() = inject(PreferenceManager::class.java).providerPreferences

    @Before
    fun chooseTheSeedCoop() {
        chooseCoop("cedarcreek")
    }

    @Test
    fun newSessionLoadsPermissionsAndCoopConfiguration() {
        signIn()

        runBlocking { inject(InitializeAppForNewSessionRule::class.java).invoke() }

        // The permissions the stub grants the seed member are saved as a string set.
        assertEquals(setOf("paymentExtensionsAccess", "consumerReadMeterAccess"), preferences.getStringSet(ConfigurationManagerImpl.USER_PERMISSIONS, null))
        assertNotNull(preferences.getString(ConfigurationManagerImpl.COOP_CONFIGURATION, null))
    }

    @Test
    fun newSessionWithoutSignInFailsWithADisplayableProviderError() {
        val error = assertThrows(DisplayableException::class.java) {
            runBlocking { inject(InitializeAppForNewSessionRule::class.java).invoke() }
        }

        val cause = error.cause as DataProviderException
        // The displayable error carries the resource that its cause returns from getErrorStringRes
        // when given the app-init message, so the rule leaves that choice to the cause.
        assertEquals(cause.getErrorStringRes(R.string.login_dialog_msg_app_init_error), error.errorRes)
    }

    @Test
    fun clearingTheUserIdentityForgetsTheSignedInUser() {
        signIn()
        val identities = inject(UserIdentityRepository::class.java)
        // Confirms that a user exists first, so the null afterwards can only come from the rule.
        assertNotNull(runBlocking { identities.getCurrentUserOrNull() })

        runBlocking { inject(ClearUserIdentityRule::class.java).invoke() }

        assertNull(runBlocking { identities.getCurrentUserOrNull() })
    }
}
