/*
 * Room access to meter summaries: insert one or many with replace, update or delete a given
 * summary, or remove them by meter, by the whole table, or list them all or by account.
 */
package coop.nisc.android.core.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import coop.nisc.android.core.pojo.reading.ConsumerReadMeterSummary

@Dao
interface ConsumerReadMeterSummaryDAO {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertConsumerReadMeterSummary(consumerReadMeterSummary: ConsumerReadMeterSummary): Long

    /**
     * The list is inserted in one call, and a row whose key conflicts replaces the stored one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertConsumerReadMeterSummaries(consumerReadMeterSummaries: List<ConsumerReadMeterSummary>)

    @Delete
    fun deleteConsumerReadMeterSummary(consumerReadMeterSummary: ConsumerReadMeterSummary)

    @Update
    fun updateConsumerReadMeterSummary(consumerReadMeterSummary: ConsumerReadMeterSummary)

    @Query("DELETE FROM consumer_read_meter")
    fun clear()

    /**
     * Every summary row of the meter is removed, whatever its account.
     */
    @Query("DELETE FROM consumer_read_meter WHERE meter = :meter")
    fun deleteConsumerReadMeterSummaryForMeter(meter: String)

    @Query("SELECT * FROM consumer_read_meter")
    fun getAllConsumerReadMeterSummary(): List<ConsumerReadMeterSummary>

    /**
     * Matches the account_number column, so an account with no summaries gives an empty list.
     */
    @Query("SELECT * FROM consumer_read_meter WHERE account_number = :accountId")
    fun getConsumerReadMeterSummaryByAccount(accountId: Long): List<ConsumerReadMeterSummary>
}
