/*
 * Room access to stored addresses: insert with replace, look up one address per customer, or clear
 * all.
 */
package coop.nisc.android.core.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import coop.nisc.android.core.pojo.location.Address

@Dao
interface AddressDAO {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAddress(address: Address): Long

    /**
     * This returns null when the customer has no address. With several matches, LIMIT 1 returns an
     * arbitrary one.
     */
    @Query("SELECT * FROM addresses WHERE customer_id = :customerId LIMIT 1")
    fun getAddressForCustomer(customerId: String): Address?

    @Query("DELETE FROM addresses")
    fun clear()
}
