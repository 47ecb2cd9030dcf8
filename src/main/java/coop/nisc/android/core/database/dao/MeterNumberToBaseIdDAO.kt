/*
 * Room access to rows pairing a meter number with a base id, read back by service location and
 * provider together.
 */
package coop.nisc.android.core.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import coop.nisc.android.core.pojo.servicelocation.MeterNumberToBaseId

@Dao
interface MeterNumberToBaseIdDAO {

    /**
     * The table's only key is _id, so REPLACE overwrites a row only when the given _id is already
     * stored.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertMeterBaseId(meterNumberToBaseId: MeterNumberToBaseId)

    /** The meter-number-to-base-id rows of one service location of a provider. */
    @Query("SELECT * FROM meter_number_to_base_id WHERE service_location_number = :serviceLocation AND provider = :provider")
    fun getMeterBaseIdsForAccountAndProvider(serviceLocation: String, provider: String): List<MeterNumberToBaseId>

    @Query("DELETE FROM meter_number_to_base_id")
    fun clear()
}
