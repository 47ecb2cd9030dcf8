/*
 * Stores and reads prepaid history records together with their detail rows, using two DAOs from
 * the database supplied by the injected provider. add inserts each history before its details so
 * the generated id can be set on them. remove and update handle the details before the history.
 * getPrepaidHistory rebuilds a history by loading its details by id, and null arguments are
 * ignored.
 */
package coop.nisc.android.core.database.repository

import android.os.Bundle

import coop.nisc.android.core.annotation.Mockable
import coop.nisc.android.core.database.impl.NiscMobileRoomDatabase
import coop.nisc.android.core.dependencyinjection.provider.NiscMobileRoomDatabaseProvider
import coop.nisc.android.core.pojo.prepaid.PrepaidHistory

import java.util.LinkedList

import javax.inject.Inject

@Mockable
open class PrepaidHistoryRepository @Inject constructor(
    private val databaseProvider: NiscMobileRoomDatabaseProvider
) : AbstractRepository<PrepaidHistory>() {

    override fun add(items: Iterable<PrepaidHistory>?, extras: Bundle?) {
        items?.let {
            val database: NiscMobileRoomDatabase = databaseProvider.get()
            // Each insert's returned row id is copied into detail.prepaidHistoryId before that
            // detail is inserted. For example, a history inserted as id 7 has all its details
            // saved with prepaidHistoryId 7.
            items.forEach { item ->
                database.prepaidHistoryDAO().insertPrepaidHistory(item).also { id ->
                    item.details?.forEach { detail ->
                        detail.prepaidHistoryId = id
                        database.prepaidHistoryDetailDAO().insertPrepaidHistoryDetail(detail)
                    }
                }
            }
        }
    }

    override fun remove(item: PrepaidHistory?) {
        item?.let {
            val database: NiscMobileRoomDatabase = databaseProvider.get()
            // Details are deleted before the history itself; a history whose details list is null
            // is deleted on its own.
            item.details?.let { details ->
                database.prepaidHistoryDetailDAO().deletePrepaidHistoryDetail(details)
            }
            database.prepaidHistoryDAO().deletePrepaidHistory(item)
        }
    }

    override fun update(item: PrepaidHistory?) {
        item?.let {
            val database: NiscMobileRoomDatabase = databaseProvider.get()
            item.details?.let { details ->
                database.prepaidHistoryDetailDAO().updatePrepaidHistoryDetail(details)
            }
            database.prepaidHistoryDAO().updatePrepaidHistory(item)
        }
    }

    override fun clear() {
        databaseProvider.get().prepaidHistoryDAO().clear()
    }

    /**
     * Return the prepaid history, with its details, associated with an account.
     * @param accountID The account number.
     * @param provider The provider.
     */
    fun getPrepaidHistory(accountID: String, provider: String): PrepaidHistory? {
        val database: NiscMobileRoomDatabase = databaseProvider.get()
        // When nothing matches, null is returned without querying details; otherwise the loaded
        // details replace the history's list as a LinkedList.
        database.prepaidHistoryDAO().getPrepaidHistoryByAccountAndProvider(accountID, provider)?.let { prepaidHistory ->
            prepaidHistory.details =
                database.prepaidHistoryDetailDAO()
                    .getPrepaidHistoryDetailForPrepaidHistory(prepaidHistory.id)
                    .toCollection(LinkedList())

            return prepaidHistory
        }

        return null
    }
}
