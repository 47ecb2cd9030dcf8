/*
 * Room access to cached temperature summaries, each tagged with the zip code, the view type and
 * the start time of the request that fetched it (request_date_time). BETWEEN includes both ends:
 * with start 1000 and end 2000, a summary dated 2000 is returned, but only if its
 * request_date_time is exactly 1000. Every call is a suspend function.
 */
package coop.nisc.android.core.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import coop.nisc.android.core.graph.view.ViewType
import coop.nisc.android.core.pojo.weather.TemperatureSummary

@Dao
interface TemperatureSummaryDAO {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTemperatureSummary(temperatureSummary: TemperatureSummary)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTemperatureSummaries(temperatureSummaries: List<TemperatureSummary>)

    @Delete
    suspend fun deleteTemperatureSummary(temperatureSummary: TemperatureSummary)

    @Update
    suspend fun updateTemperatureSummary(temperatureSummary: TemperatureSummary)

    @Query("DELETE FROM temperature_summaries")
    suspend fun clear()

    @Query("SELECT * FROM temperature_summaries")
    suspend fun getTemperatureSummaries(): List<TemperatureSummary>

    /** Summaries of the zip code and view type dated within [start, end] that a request made at start stored. */
    @Query("SELECT * FROM temperature_summaries WHERE zip_code = :zipCode AND view_type = :viewType AND date_time BETWEEN :start AND :end AND request_date_time = :start")
    suspend fun getWeatherForRequest(zipCode: String, viewType: ViewType, start: Long, end: Long): List<TemperatureSummary>
}
