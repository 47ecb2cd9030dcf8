/*
 * Deletes stored meters and presentment profiles by running three DAO deletions at the same time
 * in one coroutine scope, and suspends until all of them finish.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.database.impl.NiscMobileRoomDatabase
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch

internal suspend fun DefaultDatabaseIntervalReadingProvider.deleteAllReadings() = coroutineScope {
    val database: NiscMobileRoomDatabase = databaseProvider.get()
    // Each deletion runs in its own launched child, so their order is not fixed. If one of them
    // fails, coroutineScope cancels the others.
    listOf<suspend () -> Unit>(
        { database.meterDAO().deleteMetersWithChildren() },
        { database.presentmentProfileDAO().deleteOldPresentmentProfilesUsingIntervalReads() },
        { database.presentmentProfileDAO().deleteOldPresentmentProfilesUsingBillHistory() },
    ).map { launch { it() } }.joinAll()
}
