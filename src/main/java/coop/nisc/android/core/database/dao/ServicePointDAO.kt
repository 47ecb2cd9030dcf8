/*
 * Room access to service points, keyed by id, account number and service location number together,
 * so an insert replaces only a row with all three equal.
 */
package coop.nisc.android.core.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import coop.nisc.android.core.pojo.service.ServicePoint

@Dao
interface ServicePointDAO {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertServicePoint(servicePoint: ServicePoint)

    @Query("SELECT * FROM service_points WHERE account_number = :accountNumber")
    fun getServicePointsForAccountNumber(accountNumber: Long): List<ServicePoint>

    @Query("DELETE FROM service_points")
    fun clear()
}
