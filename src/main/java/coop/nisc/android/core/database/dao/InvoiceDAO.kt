/*
 * Room access to cached invoices: a batch insert that overwrites any row with the same invoice_id,
 * a lookup across several account ids at once, and a wipe of the table.
 */
package coop.nisc.android.core.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import coop.nisc.android.core.pojo.miscellaneousreceivable.Invoice

@Dao
interface InvoiceDAO {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertInvoices(invoices: List<Invoice>)

    @Query("SELECT * FROM invoices WHERE account_id IN (:accountIds)")
    fun getInvoicesForAccounts(accountIds: List<String>): List<Invoice>

    @Query("DELETE FROM invoices")
    fun clear()
}
