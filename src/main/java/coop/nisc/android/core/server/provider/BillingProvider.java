/*
 * Declares the server calls behind billing: bill and payment history per account number, stored
 * payment methods, and submitting or scheduling payments. Reads return lists, maps or arrays,
 * while adds, deletes, updates and cancels report their outcome as a boolean. Every call signals
 * failure with DataProviderException. The return shapes mirror BillingConsumer's readers, such as
 * the map of createTrans and the array of postPaymentGroup.
 */
package coop.nisc.android.core.server.provider;

import coop.nisc.android.core.pojo.account.Account;
import coop.nisc.android.core.pojo.bill.BillingHistoryOverview;
import coop.nisc.android.core.pojo.payment.AccountPayment;
import coop.nisc.android.core.pojo.payment.CustomerIdentifierParam;
import coop.nisc.android.core.pojo.payment.NiscEAcct;
import coop.nisc.android.core.pojo.payment.PaymentHistoryOverview;
import coop.nisc.android.core.pojo.payment.PaymentResponse3;
import coop.nisc.android.core.pojo.payment.PaymentSubmission;
import coop.nisc.android.core.pojo.payment.ScheduledPayment;
import coop.nisc.android.core.pojo.payment.ScheduledPaymentGroupRequest;
import coop.nisc.android.core.server.response.DataProviderException;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Bills, payments, stored payment methods and scheduled payments.
 */
public interface BillingProvider {

    List<BillingHistoryOverview> getBillHistoryOverview(long accountNumber) throws DataProviderException;

    List<NiscEAcct> getPaymentMethods(Collection<Account> selectedAccounts) throws DataProviderException;

    /**
     * Unlike getPaymentMethods, the result is grouped into a map with one list per Long key rather
     * than one flat list.
     */
    Map<Long, List<NiscEAcct>> getRecurringPaymentMethods(Collection<Account> selectedAccounts) throws DataProviderException;

    boolean addPaymentMethod(NiscEAcct niscEAcct) throws DataProviderException;

    boolean deletePaymentMethod(NiscEAcct niscEAcct) throws DataProviderException;

    boolean updatePaymentMethod(NiscEAcct niscEAcct) throws DataProviderException;

    /**
     * Returns a boxed Integer, so a caller that unboxes it must allow for null. cancelOnly and the
     * target list travel with the gateway reference being copied.
     */
    Integer copyStoredPaymentMethod(String gatewayRefIdToCopy, boolean cancelOnly, List<NiscEAcct> niscEAccts)
            throws DataProviderException;

    Map<String, Long> createTrans(AccountPayment accountPayment) throws DataProviderException;

    /**
     * Sends the whole PaymentSubmission in one call and returns the results as an array.
     */
    PaymentResponse3[] postPaymentGroup(PaymentSubmission paymentSubmission) throws DataProviderException;

    List<PaymentHistoryOverview> getPaymentHistory(long accountNumber) throws DataProviderException;

    /**
     * Same account number parameter and result type as getPaymentHistory.
     */
    List<PaymentHistoryOverview> getPendingPaymentHistory(long accountNumber) throws DataProviderException;

    /**
     * Takes a Set, so duplicate identifiers collapse as far as CustomerIdentifierParam's equality
     * allows.
     */
    List<ScheduledPayment> getScheduledPayments(Set<CustomerIdentifierParam> customerIds) throws DataProviderException;

    boolean cancelScheduledPayment(ScheduledPayment scheduledPayment) throws DataProviderException;

    boolean postScheduledPaymentGroup(ScheduledPaymentGroupRequest request) throws DataProviderException;
}
