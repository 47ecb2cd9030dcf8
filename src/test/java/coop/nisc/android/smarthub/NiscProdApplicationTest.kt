/*
 * Checks that Robolectric starts the production application class named in the manifest, and that
 * its startup sets prod mode and the build information. The root scope is read after startup, so
 * it must already hold the running Application and a Gson whose output for a one-entry map is
 * compact JSON.
 */
package coop.nisc.android.smarthub

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.google.gson.Gson
import coop.nisc.android.core.application.NiscMobileApplication
import coop.nisc.android.core.dependencyinjection.Scopes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import toothpick.Toothpick

@RunWith(RobolectricTestRunner::class)
class NiscProdApplicationTest {

    @Test
    fun startsFromTheManifestAndInstallsItsModules() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals(NiscProdApplication::class.java, app.javaClass)
        assertEquals(NiscMobileApplication.Mode.prod, NiscMobileApplication.getMode())
        assertEquals(BuildConfig.VERSION_NAME, NiscMobileApplication.getBuildInformation()?.versionName)

        val scope = Toothpick.openScope(Scopes.ROOT)
        assertSame(app, scope.getInstance(Application::class.java))
        assertEquals("{\"a\":1}", scope.getInstance(Gson::class.java).toJson(mapOf("a" to 1)))
    }
}
