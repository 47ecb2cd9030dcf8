/*
 * Checks AccountRetrievalModel.getAccounts against the stub server. A refresh after sign-in
 * returns the seed login's three accounts with their auto-pay methods. A later call with refresh
 * off reads them from storage. A service filter drops accounts without that service, and
 * refreshing without sign-in throws.
 */
package coop.nisc.android.core.model

import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.database.chooseCoop
import coop.nisc.android.core.server.StubServerTest
import coop.nisc.android.core.server.response.DataProviderException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class AccountRetrievalModelTest : StubServerTest() {

    private val model get() = inject(AccountRetrievalModel::class.java)

    @Before
    fun chooseTheSeedCoop() {
        chooseCoop("cedarcreek")
    }

    @Test
    fun refreshLoadsTheLoginsAccounts() {
        signIn()

        val result = model.getAccounts(true, true, true, null, null)

        assertEquals(AccountRetrievalModel.RETRIEVED, result.resultCode)
        assertEquals(setOf(100101L, 100202L, 100404L), result.accounts!!.map { it.summary.id.acctNbr }.toSet())
        // with the auto pay method of the account that has one
        assertEquals(listOf(null, "*****6789", null), result.accounts!!.sortedBy { it.summary.id.acctNbr }.map { it.summary.recurringPaymentMethod?.account?.maskedNbr })
    }

    @Test
    fun storedAccountsAreReadWithoutTheServer() {
        signIn()
        model.getAccounts(true, true, true, null, null)
        // With the server stopped, the next call can only succeed from what the first call stored.
        StubServer.stop()

        val result = model.getAccounts(false, true, false, null, null)

        assertEquals(3, result.accounts!!.size)
    }

    @Test
    fun serviceFilterKeepsOnlyThoseServices() {
        signIn()

        val result = model.getAccounts(true, true, true, listOf("WATER"), null)

        // No seed account has WATER service, so the filter leaves none.
        assertEquals(0, result.accounts!!.size)
    }

    @Test
    fun refreshWithoutSignInFails() {
        assertThrows(DataProviderException::class.java) { model.getAccounts(true, true, true, null, null) }
    }
}
