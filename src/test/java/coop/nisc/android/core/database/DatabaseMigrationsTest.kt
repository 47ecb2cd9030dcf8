/*
 * Each test writes a plain SQLite file at version 64 under the name chooseCoop gives, then opens
 * it through the Room provider and checks what survives. A meters table missing columns ends up
 * holding only the new row, while a system_ids table already in the expected shape keeps its row.
 */
package coop.nisc.android.core.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import coop.nisc.android.core.dependencyinjection.provider.NiscMobileRoomDatabaseProvider
import coop.nisc.android.core.pojo.account.SystemId
import coop.nisc.android.core.pojo.industry.SystemOfRecord
import coop.nisc.android.core.pojo.meter.Meter
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Opens a database of version 64, so Room runs MIGRATION_64_65 on it. */
@RunWith(RobolectricTestRunner::class)
class DatabaseMigrationsTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun aTableWhoseColumnsDifferIsCreatedAnew() {
        version64Database(chooseCoop("migratemeters")) {
            // meters before is_tou
            execSQL("CREATE TABLE meters (ami_meter_id TEXT PRIMARY KEY, meter_channel INTEGER)")
            execSQL("INSERT INTO meters VALUES ('OLD', 1)")
        }
        val meterDAO = NiscMobileRoomDatabaseProvider(context).get().meterDAO()

        runBlocking { meterDAO.insertMeter(Meter(isTou = true, meterNumber = "NEW")) }

        // Only NEW is expected, so the OLD row must be gone after the migration.
        assertEquals(listOf("NEW" to true), runBlocking { meterDAO.getAllMeters() }.map { it.meterNumber to it.isTou })
    }

    @Test
    fun aTableWhoseColumnsMatchKeepsItsRows() {
        version64Database(chooseCoop("migratesystemids")) {
            execSQL(
                "CREATE TABLE IF NOT EXISTS `system_ids` (`system_of_record` INTEGER NOT NULL, `enterprise_id` TEXT NOT NULL, " +
                    "`company_id` TEXT NOT NULL, `customer_id` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)"
            )
            execSQL("INSERT INTO system_ids VALUES (2, 'ent', 'co', 'C1', 7)")
        }

        val systemIds = NiscMobileRoomDatabaseProvider(context).get().systemIdDAO().getAllSystemIds()

        // The stored 2 must read back as TELECOM, and the id 7 must be kept.
        assertEquals(listOf(SystemId(SystemOfRecord.TELECOM, "ent", "co", "C1", 7)), systemIds)
    }

    private fun version64Database(fileName: String, tables: SQLiteDatabase.() -> Unit) {
        // The database directory is created first, since openOrCreateDatabase cannot create a file
        // in a missing directory.
        val file = context.getDatabasePath(fileName).apply { parentFile?.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use {
            it.tables()
            // The version is set last, inside use, so the file is closed at 64 before Room opens
            // it.
            it.version = 64
        }
    }
}
