/*
 * Room access to the meters table, keyed by ami_meter_id, which the queries take as the meter
 * number. Inserts overwrite a meter with the same number. The two mark queries only ever set
 * is_tou or is_net to 1 on meters already stored, so they change nothing unless the meters were
 * inserted first. Every call is a suspend function and must run from a coroutine.
 */
package coop.nisc.android.core.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import coop.nisc.android.core.pojo.meter.Meter

@Dao
interface MeterDAO {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMeter(meter: Meter)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMeters(meters: List<Meter>)

    @Delete
    suspend fun deleteMeter(meter: Meter)

    @Update
    suspend fun updateMeter(meter: Meter)

    /**
     * Since ami_meter_id is the key, at most one row changes; an unknown number changes none.
     */
    @Query("UPDATE meters SET is_tou = 1 WHERE ami_meter_id = :meterNumber")
    suspend fun markTouMeter(meterNumber: String)

    @Query("DELETE FROM meters")
    suspend fun clear()

    @Query("SELECT * FROM meters")
    suspend fun getAllMeters(): List<Meter>

    @Query("SELECT * FROM meters WHERE ami_meter_id = :meterNumber")
    suspend fun getMeterForMeterNumber(meterNumber: String): Meter?

    @Query("SELECT * FROM meters WHERE external_base_id in (:externalBaseIds)")
    suspend fun getMetersForExternalBaseIds(externalBaseIds: List<String>): List<Meter>

    @Query("SELECT * FROM meters WHERE industry = :industry AND external_base_id in (:externalBaseIds)")
    suspend fun getMetersForExternalBaseIdsAndIndustry(externalBaseIds: List<String>, industry: String): List<Meter>

    /**
     * Answered through the index on service_location_number; an unknown location gives an empty
     * list.
     */
    @Query("SELECT ami_meter_id FROM meters WHERE service_location_number = :serviceLocation")
    suspend fun getMeterIdsForServiceLocation(serviceLocation: String): List<String>

    @Query("UPDATE meters SET is_net = 1 WHERE ami_meter_id in (:meterNumbers)")
    suspend fun markNetMeters(meterNumbers: List<String>)

    /** Deletes every meter, the sub-meters (with a parent meter number) together with their parents. */
    suspend fun deleteMetersWithChildren() = clear()
}
