/*
 * Room access to the account time stamp, kept as at most one row that replaces itself on insert.
 */
package coop.nisc.android.core.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import coop.nisc.android.core.pojo.account.AccountTimeStamp

@Dao
interface AccountTimeStampDAO {

    /** The table keeps one row: a new time stamp replaces the stored one. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAccountTimeStamp(accountTimeStamp: AccountTimeStamp)

    /**
     * This returns null when no time stamp is stored. LIMIT 1 returns a single row even if more
     * are present.
     */
    @Query("SELECT * FROM account_time_stamp LIMIT 1")
    fun getAccountTimeStamp(): AccountTimeStamp?

    @Query("DELETE FROM account_time_stamp")
    fun clear()
}
