/*
 * Declares the readers that turn billing and payment response streams into objects, and any of
 * them may throw IOException while reading. Their return types match the matching BillingProvider
 * calls, such as the String-to-Long map shared by getTrans and createTrans.
 */
package coop.nisc.android.core.server.consumer;

import coop.nisc.android.core.pojo.bill.BillingHistoryOverview;
import coop.nisc.android.core.pojo.payment.CustomerIdentifierParam;
import coop.nisc.android.core.pojo.payment.NiscEAcct;
import coop.nisc.android.core.pojo.payment.PaymentHistoryOverview;
import coop.nisc.android.core.pojo.payment.PaymentResponse3;
import coop.nisc.android.core.pojo.payment.ScheduledPayment;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads billing and payment responses.
 */
public interface BillingConsumer {

    List<BillingHistoryOverview> getBillHistoryOverview(InputStream response) throws IOException;

    List<NiscEAcct> getPaymentMethods(InputStream response) throws IOException;

    PaymentResponse3 getPaymentResponse(InputStream response) throws IOException;

    /**
     * Array form of getPaymentResponse, the same shape postPaymentGroup returns.
     */
    PaymentResponse3[] getPaymentResponses(InputStream response) throws IOException;

    Map<String, Long> getTrans(InputStream response) throws IOException;

    List<PaymentHistoryOverview> getPaymentHistory(InputStream response) throws IOException;

    /**
     * The only reader that takes more than the stream: it also gets the customer identifiers, so
     * parsing has the request's identifiers at hand.
     */
    List<ScheduledPayment> getScheduledPayments(InputStream response, Set<CustomerIdentifierParam> customerIdentifiers)
            throws IOException;
}
