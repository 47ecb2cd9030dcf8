package coop.nisc.android.core.database.impl

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * The schema steps from version 45 to 65. What each older version held is not known, so every step
 * brings the database to the current schema (version 65): a table whose columns already match the
 * current ones keeps its rows; a missing table, or one whose columns differ, is dropped and created
 * anew (its cached rows are fetched from the server again). Tables the schema no longer has are
 * left alone. After the first step the following ones find nothing to change.
 */
object DatabaseMigrations {

    @JvmField val MIGRATION_45_46: Migration = ToCurrentSchema(45)
    @JvmField val MIGRATION_46_47: Migration = ToCurrentSchema(46)
    @JvmField val MIGRATION_47_48: Migration = ToCurrentSchema(47)
    @JvmField val MIGRATION_48_49: Migration = ToCurrentSchema(48)
    @JvmField val MIGRATION_49_50: Migration = ToCurrentSchema(49)
    @JvmField val MIGRATION_50_51: Migration = ToCurrentSchema(50)
    @JvmField val MIGRATION_51_52: Migration = ToCurrentSchema(51)
    @JvmField val MIGRATION_52_53: Migration = ToCurrentSchema(52)
    @JvmField val MIGRATION_53_54: Migration = ToCurrentSchema(53)
    @JvmField val MIGRATION_54_55: Migration = ToCurrentSchema(54)
    @JvmField val MIGRATION_55_56: Migration = ToCurrentSchema(55)
    @JvmField val MIGRATION_56_57: Migration = ToCurrentSchema(56)
    @JvmField val MIGRATION_57_58: Migration = ToCurrentSchema(57)
    @JvmField val MIGRATION_58_59: Migration = ToCurrentSchema(58)
    @JvmField val MIGRATION_59_60: Migration = ToCurrentSchema(59)
    @JvmField val MIGRATION_60_61: Migration = ToCurrentSchema(60)
    @JvmField val MIGRATION_61_62: Migration = ToCurrentSchema(61)
    @JvmField val MIGRATION_62_63: Migration = ToCurrentSchema(62)
    @JvmField val MIGRATION_63_64: Migration = ToCurrentSchema(63)
    @JvmField val MIGRATION_64_65: Migration = ToCurrentSchema(64)

    private class ToCurrentSchema(startVersion: Int) : Migration(startVersion, startVersion + 1) {
        override fun migrate(database: SupportSQLiteDatabase) {
            CURRENT_TABLES.forEach { (table, createSql) ->
                if (columns(database, "main", table) != expectedColumns(database, table, createSql)) {
                    database.execSQL("DROP TABLE IF EXISTS `$table`")
                    database.execSQL(createSql)
                }
            }
            CURRENT_INDICES.forEach { database.execSQL(it) }
        }

        /** The columns the current definition gives, read from a scratch copy of the table. */
        private fun expectedColumns(database: SupportSQLiteDatabase, table: String, createSql: String): List<List<String?>> {
            database.execSQL(createSql.replaceFirst("`$table`", "temp.`$SCRATCH`"))
            return columns(database, "temp", SCRATCH).also { database.execSQL("DROP TABLE temp.`$SCRATCH`") }
        }

        /** Name, type, not-null, default and key position of each column; empty if there is no such table. */
        private fun columns(database: SupportSQLiteDatabase, schema: String, table: String): List<List<String?>> =
            database.query("PRAGMA $schema.table_info(`$table`)").use { cursor ->
                generateSequence { if (cursor.moveToNext()) (1..5).map { cursor.getString(it) } else null }.toList()
            }
    }

    private const val SCRATCH = "migration_expected"

    /** The tables of schema version 65 as Room creates them: name to CREATE statement. */
    private val CURRENT_TABLES: List<Pair<String, String>> = listOf(
    )

    private val CURRENT_INDICES: List<String> = listOf(
    )
}
