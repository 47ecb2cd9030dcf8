/*
 * Room access to the accounts table. Accounts are inserted one at a time and replaced on key
 * conflict. Updates target every row of an account number, so one account stored once per service
 * type changes in all its rows together.
 */
package coop.nisc.android.core.database.dao

import androidx.room.ColumnInfo
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import coop.nisc.android.core.pojo.account.Account

@Dao
interface AccountDAO {

    /**
     * A conflicting key replaces the stored row instead of failing, and the returned value is the
     * new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAccount(account: Account): Long

    @Query("SELECT * FROM accounts")
    fun getAllAccounts(): List<Account>

    /**
     * NOT EXISTS yields 1 when the table has no rows, which Room reads as true.
     */
    @get:Query("SELECT NOT EXISTS (SELECT 1 FROM accounts)")
    val isEmpty: Boolean

    /**
     * Every row with the account number is updated, covering each service stored for that account.
     */
    @Query("UPDATE accounts SET bankDraftTimestamp = :bankDraftTimestamp WHERE acctNbr = :accountNumber")
    fun updateBankDraftDate(bankDraftTimestamp: Long, accountNumber: Long)

    @Query("UPDATE accounts SET isPrintedBillOn = :printedBillOn WHERE acctNbr = :accountNumber")
    fun updatePrintedBillsOn(printedBillOn: Boolean, accountNumber: Long)

    @Query("UPDATE accounts SET isPrintedBillOn = 0")
    fun turnPrintedBillsOffForEveryAccount()

    /** The description of each provider (service type) the account has. */
    @Query("SELECT provider, providerDesc FROM accounts WHERE acctNbr = :accountNumber")
    fun getProviderDescriptions(accountNumber: Long): List<ProviderDescription>

    @Query("DELETE FROM accounts")
    fun clear()

    data class ProviderDescription(
        @ColumnInfo(name = "provider") val provider: String,
        @ColumnInfo(name = "providerDesc") val providerDescription: String?,
    )
}
