/*
 * Room access to customers: insert a list, replacing rows with the same key, read them all, or
 * clear the table.
 */
package coop.nisc.android.core.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer

@Dao
interface CustomerDAO {

    /**
     * A customer whose key is already stored is replaced rather than duplicated.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertCustomers(customers: List<Customer>)

    @Query("SELECT * FROM customers")
    fun getAllCustomers(): List<Customer>

    @Query("DELETE FROM customers")
    fun clear()
}
