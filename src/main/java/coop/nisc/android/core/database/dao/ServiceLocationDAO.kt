/*
 * Room access to service locations, read all at once, by account number, or through the meters
 * table by meter number.
 */
package coop.nisc.android.core.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation

@Dao
interface ServiceLocationDAO {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertServiceLocation(serviceLocation: ServiceLocation): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertServiceLocations(serviceLocations: List<@JvmSuppressWildcards ServiceLocation>)

    @Delete
    fun deleteServiceLocation(serviceLocation: ServiceLocation)

    @Update
    fun updateServiceLocation(serviceLocation: ServiceLocation)

    @Query("DELETE FROM service_locations")
    fun clear()

    @Query("SELECT * FROM service_locations")
    fun getAllServiceLocations(): List<ServiceLocation>

    @Query("SELECT * FROM service_locations WHERE account_number = :accountNumber")
    fun getServiceLocationsForAccount(accountNumber: String): List<ServiceLocation>

    /**
     * The subquery gives the location number of the meter with that ami_meter_id, the meters key.
     * With no such meter it yields NULL, nothing matches, and the result is null.
     */
    @Query("SELECT * FROM service_locations WHERE service_location_number = (SELECT service_location_number FROM meters WHERE ami_meter_id = :meterNumber)")
    fun getServiceLocationForMeter(meterNumber: String): ServiceLocation?
}
