/*
 * Room access to presentment profiles, each naming the ReadingType behind the monthly, daily and
 * actual views of a meter. The two cleanup helpers load every profile, filter in memory and delete
 * matches one at a time through deletePresentmentProfile. They run without a transaction, so a
 * failure part way leaves the earlier deletions done. A profile with daily = INTERVAL and monthly
 * = CUMULATIVE is removed by either helper, and a null view never matches.
 */
package coop.nisc.android.core.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import coop.nisc.android.core.pojo.reading.PresentmentProfile
import coop.nisc.android.core.pojo.reading.ReadingType

@Dao
interface PresentmentProfileDAO {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPresentmentProfile(presentmentProfile: PresentmentProfile)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPresentmentProfiles(presentmentProfiles: List<PresentmentProfile>)

    @Delete
    suspend fun deletePresentmentProfile(presentmentProfile: PresentmentProfile)

    @Update
    suspend fun updatePresentmentProfile(presentmentProfile: PresentmentProfile)

    @Query("DELETE FROM presentment_profiles")
    suspend fun clear()

    @Query("SELECT * FROM presentment_profiles")
    suspend fun getAllPresentmentProfiles(): List<PresentmentProfile>

    /**
     * A null meter number binds SQL NULL, which equals nothing, so the result is null.
     */
    @Query("SELECT * FROM presentment_profiles WHERE ami_meter_id = :meterNumber")
    suspend fun getPresentmentProfileForMeterNumber(meterNumber: String?): PresentmentProfile?

    @Query("SELECT * FROM presentment_profiles WHERE  serv_loc_nbr = :serviceLocation")
    suspend fun getPresentmentProfilesForServiceLocation(serviceLocation: String?): List<PresentmentProfile>

    /** Deletes the stored profiles that show interval readings in a time frame. */
    suspend fun deleteOldPresentmentProfilesUsingIntervalReads() = getAllPresentmentProfiles()
        .filter { ReadingType.INTERVAL in listOf(it.monthly, it.daily, it.actual) }
        .forEach { deletePresentmentProfile(it) }

    /** Deletes the stored profiles whose monthly readings come from the bill history (cumulative). */
    suspend fun deleteOldPresentmentProfilesUsingBillHistory() = getAllPresentmentProfiles()
        .filter { it.monthly == ReadingType.CUMULATIVE }
        .forEach { deletePresentmentProfile(it) }
}
