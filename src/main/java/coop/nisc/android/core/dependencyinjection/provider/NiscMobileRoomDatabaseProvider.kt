/*
 * Delegates every get to NiscMobileRoomDatabase.getInstance with the injected Context, which
 * DefaultModule binds to the Application; that binding has no scope, so each injection calls this
 * again.
 */
package coop.nisc.android.core.dependencyinjection.provider

import android.content.Context
import coop.nisc.android.core.database.impl.NiscMobileRoomDatabase
import javax.inject.Inject
import javax.inject.Provider

/** Gives the Room database of the current co-op ("<domain>_<environment>_room.sqlite"). */
class NiscMobileRoomDatabaseProvider @Inject constructor(private val context: Context) : Provider<NiscMobileRoomDatabase> {

    override fun get(): NiscMobileRoomDatabase = NiscMobileRoomDatabase.getInstance(context)
}
