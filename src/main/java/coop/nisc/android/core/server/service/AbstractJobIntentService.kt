/*
 * Fills a subclass's @Inject fields from the root Toothpick scope in onCreate, after
 * super.onCreate, so they are set before any work is handled.
 */
package coop.nisc.android.core.server.service

import androidx.core.app.JobIntentService
import coop.nisc.android.core.dependencyinjection.Scopes
import toothpick.Toothpick

/** A JobIntentService whose @Inject fields are filled from the app scope when it is created. */
abstract class AbstractJobIntentService : JobIntentService() {

    override fun onCreate() {
        super.onCreate()
        Toothpick.inject(this, Toothpick.openScope(Scopes.ROOT))
    }
}
