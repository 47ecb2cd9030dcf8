/*
 * Wraps two Room DAOs, one for payment transactions and one for scheduled payments, each fetched
 * lazily from the database provider on first use. The suspend reads and the scheduled-payment
 * store move onto the injected IO dispatcher, while storePaymentInfo, clear and unsafeClear call
 * their DAOs on whatever thread invokes them.
 */
package coop.nisc.android.core.repository.payment

import coop.nisc.android.core.annotation.IoDispatcher
import coop.nisc.android.core.annotation.Mockable
import coop.nisc.android.core.dependencyinjection.provider.NiscMobileRoomDatabaseProvider
import coop.nisc.android.core.pojo.payment.ScheduledPaymentWithDetails
import coop.nisc.android.core.pojo.payment.TransactionWithPayments
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

@Mockable
class PaymentRepository @Inject constructor(
    private val databaseProvider: NiscMobileRoomDatabaseProvider,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher
) {

    /**
     * Resolved once, on first access, so the database is not touched when the repository is
     * constructed; later calls reuse the same DAO instance.
     */
    private val paymentDao by lazy {
        databaseProvider.get().paymentDAO()
    }

    private val scheduledPaymentDao by lazy {
        databaseProvider.get().scheduledPaymentDAO()
    }

    fun storePaymentInfo(transactionsWithPayments: List<TransactionWithPayments>) {
        paymentDao.insertTransactionsWithPayments(transactionsWithPayments)
    }

    suspend fun storeScheduledPayments(scheduledPaymentsWithDetails: List<ScheduledPaymentWithDetails>): List<Long> {
        // withContext suspends the caller and returns the DAO's list of longs once the write
        // finishes on the IO dispatcher.
        return withContext(ioDispatcher) {
            return@withContext scheduledPaymentDao.storeScheduledPaymentsWithDetails(scheduledPaymentsWithDetails)
        }
    }

    suspend fun getTransactionsWithPayments(tranIds: List<Long>): List<TransactionWithPayments>? {
        // A null from the DAO passes straight through to the caller.
        return withContext(ioDispatcher) {
            return@withContext paymentDao.getTransactionsWithPayments(tranIds)
        }
    }

    suspend fun getScheduledPaymentsWithDetails(paymentIds: List<Long>): List<ScheduledPaymentWithDetails> {
        return withContext(ioDispatcher) {
            return@withContext scheduledPaymentDao.getScheduledPaymentsForTransaction(paymentIds)
        }
    }

    fun clear() {
        // Payments are cleared first, then scheduled payments; if the first call throws, the
        // second is never reached.
        paymentDao.clear()
        scheduledPaymentDao.clear()
    }

    @Deprecated(
        replaceWith = ReplaceWith("clear()"),
        message = "This can run on the main thread, which can cause ANRs"
    )
    fun unsafeClear() {
        paymentDao.clear()
        scheduledPaymentDao.clear()
    }
}
