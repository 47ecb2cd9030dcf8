/*
 * Tests DeepLinkParameters, which reads a password-reset URI. It takes the co-op domain and cloud
 * from the host, and the user id and token from a Base64 query after the resetPassword fragment.
 */
package coop.nisc.android.core.pojo

import android.net.Uri
import coop.nisc.android.core.application.NiscMobileApplication.Mode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Base64

/** A password-reset link: who it is for, which co-op sent it, and whether this app should say it belongs to another app. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkParametersTest {

    private fun link(host: String, query: String) = DeepLinkParameters(
        Uri.parse("https://$host/ui/#/resetPassword:" + Base64.getEncoder().encodeToString(query.toByteArray()))
    )

    @Test
    fun theLinkGivesCoopUserAndToken() {
        val link = link("cobbemc.smarthub.coop", "userId=42&resetToken=tok-9")
        // The first host label is the domain and the rest is the cloud.
        assertEquals("cobbemc", link.domain)
        assertEquals("smarthub.coop", link.cloud)
        assertEquals("42", link.userID)
        assertEquals("tok-9", link.token)

        val none = DeepLinkParameters(null)
        // A null URI gives empty strings rather than failing.
        assertEquals("", none.domain)
        assertEquals("", none.token)
    }

    @Test
    fun knownCustomAppsAreNamedOthersAreTheBaseApp() {
        assertEquals("Cobb EMC", link("cobbemc.smarthub.coop", "userId=1&resetToken=t").getAppName())
        // A domain with no custom app gets the base app's name.
        assertEquals("Smarthub", link("cedarcreek.smarthub.coop", "userId=1&resetToken=t").getAppName())
        assertEquals(DeepLinkParameters.CUSTOM_APP_COUNT, DeepLinkParameters(null).getCustomAppSize())
    }

    @Test
    fun aLinkOfAnotherDomainIsWrongInACustomAppOrWhenItBelongsToACustomApp() {
        val custom = link("cobbemc.smarthub.coop", "userId=1&resetToken=t")
        val base = link("cedarcreek.smarthub.coop", "userId=1&resetToken=t")

        // The message shows only when the link's domain differs from the current one and either
        // the app runs in custom mode or the link belongs to a custom app. The last case meets
        // neither condition, so it stays false.
        assertFalse(custom.showWrongDomainMessage("cobbemc", Mode.custom))
        assertFalse(base.showWrongDomainMessage("cedarcreek", Mode.prod))
        assertTrue(base.showWrongDomainMessage("cobbemc", Mode.custom))
        assertTrue(custom.showWrongDomainMessage("cedarcreek", Mode.prod))
        assertFalse(base.showWrongDomainMessage("othercoop", Mode.prod))
    }
}
