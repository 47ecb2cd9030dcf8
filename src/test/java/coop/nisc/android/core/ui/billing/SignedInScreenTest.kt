package coop.nisc.android.core.ui.billing

import com.squareup.otto.Bus
import com.squareup.otto.ThreadEnforcer
import coop.nisc.android.core.dependencyinjection.Scopes
import coop.nisc.android.core.database.chooseCoop
import coop.nisc.android.core.domain.session.InitializeAppForNewSessionRule
import coop.nisc.android.core.server.StubServerTest
import kotlinx.coroutines.runBlocking
import toothpick.Toothpick
import toothpick.config.Module

/** Screens of a signed-in member: the seed's co-op chosen, signed in and its session set up as after login. */
abstract class SignedInScreenTest : StubServerTest() {

    protected fun startSession() {
        // the app's modules do not bind the event bus yet (BaseDialogFragment injects it)
        val root = Toothpick.openScope(Scopes.ROOT)
        if (runCatching { root.getInstance(Bus::class.java) }.isFailure) {
            root.installTestModules(object : Module() {
                init { bind(Bus::class.java).toInstance(Bus(ThreadEnforcer.ANY)) }
            })
        }
        chooseCoop("cedarcreek")
        signIn()
        runBlocking { inject(InitializeAppForNewSessionRule::class.java).invoke() }
    }
}
