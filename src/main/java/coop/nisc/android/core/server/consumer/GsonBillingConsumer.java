/*
 * Turns JSON response streams into billing and payment objects with the injected Gson. Each method
 * reads the stream through toJsonReader and a concrete TypeToken or array class. Two methods
 * post-process the result: payment methods get their card type fields updated per account, and
 * scheduled payments are filtered against the caller's account numbers, given service descriptions
 * and sorted. Some methods swap a null parse result for an empty list, while others return Gson's
 * value unchanged, null included.
 */
package coop.nisc.android.core.server.consumer;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import coop.nisc.android.core.pojo.bill.BillingHistoryOverview;
import coop.nisc.android.core.pojo.payment.CustomerIdentifierParam;
import coop.nisc.android.core.pojo.payment.NiscEAcct;
import coop.nisc.android.core.pojo.payment.PaymentHistoryOverview;
import coop.nisc.android.core.pojo.payment.PaymentResponse3;
import coop.nisc.android.core.pojo.payment.ScheduledPayment;
import coop.nisc.android.core.pojo.payment.ScheduledPaymentDetail;
import coop.nisc.android.core.util.UtilPayment;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import static coop.nisc.android.core.util.UtilAccount.getProviderDescriptions;
import static coop.nisc.android.core.util.UtilGson.toJsonReader;
import static coop.nisc.android.core.util.UtilObject.defaultIfNull;

public final class GsonBillingConsumer implements BillingConsumer {

    // -----------------------------------------------------------------------------------------
    // Dependency injected fields
    // -----------------------------------------------------------------------------------------
    private final Gson gson;

    // -----------------------------------------------------------------------------------------
    // Constructor
    // -----------------------------------------------------------------------------------------
    @Inject
    public GsonBillingConsumer(Gson gson) {
        this.gson = gson;
    }

    // -----------------------------------------------------------------------------------------
    // Public methods
    // -----------------------------------------------------------------------------------------
    @Override
    public List<BillingHistoryOverview> getBillHistoryOverview(InputStream response) throws IOException {
        // The anonymous TypeToken subclass keeps the generic element type that erasure would
        // otherwise lose, so Gson builds BillingHistoryOverview objects rather than maps.
        Type type = new TypeToken<ArrayList<BillingHistoryOverview>>() {}.getType();
        return gson.fromJson(toJsonReader(response), type);
    }

    @Override
    public List<NiscEAcct> getPaymentMethods(InputStream response) throws IOException {
        Type type = new TypeToken<ArrayList<NiscEAcct>>() {}.getType();
        ArrayList<NiscEAcct> acctList = gson.fromJson(toJsonReader(response), type);

        // Watch for null list and iterate through each account to select the card "type"
        acctList = defaultIfNull(acctList, new ArrayList<>());
        // Each account is changed in place, so the returned list holds the updated objects.
        for (NiscEAcct acct : acctList) {
            UtilPayment.maybeUpdateCardAcctType(acct);
            UtilPayment.maybeUpdateCreditCardType(acct);
        }

        return acctList;
    }

    @Override
    public PaymentResponse3 getPaymentResponse(InputStream response) throws IOException {
        return gson.fromJson(toJsonReader(response), PaymentResponse3.class);
    }

    @Override
    public PaymentResponse3[] getPaymentResponses(InputStream response) throws IOException {
        return gson.fromJson(toJsonReader(response), PaymentResponse3[].class);
    }

    @Override
    public Map<String, Long> getTrans(InputStream response) throws IOException {
        return gson.fromJson(toJsonReader(response), new TypeToken<HashMap<String, Long>>() {}.getType());
    }

    @Override
    public List<PaymentHistoryOverview> getPaymentHistory(InputStream response) throws IOException {
        Type type = new TypeToken<ArrayList<PaymentHistoryOverview>>() {}.getType();
        // A null parse result becomes an empty list, so callers can iterate without a null check.
        return defaultIfNull(gson.fromJson(toJsonReader(response), type), new ArrayList<>());
    }

    @Override
    public List<ScheduledPayment> getScheduledPayments(InputStream response, Set<CustomerIdentifierParam> customerIdentifiers) throws IOException {

        Type type = new TypeToken<ArrayList<ScheduledPayment>>() {}.getType();
        List<ScheduledPayment> spList = gson.fromJson(toJsonReader(response), type);

        // A null or empty result skips all processing and is returned as is, so this method can
        // return null.
        if (spList != null && !spList.isEmpty()) {

            Set<String> accountNumbers = new HashSet<>(customerIdentifiers.size());
            for (CustomerIdentifierParam cip : customerIdentifiers) {
                // An identifier with no account number is stored as "0". The check below treats
                // "0" as a wildcard that keeps every scheduled payment.
                accountNumbers.add(cip.getAccountNbr() == null ? "0" : cip.getAccountNbr().toString());
            }

            // Only add the service description to each payment detail of schedule payment if
            // we collected the customers associated with this scheduled payment
            Iterator<ScheduledPayment> sp = spList.iterator();
            // An explicit iterator is used so rejected payments can be removed during the loop
            // without a ConcurrentModificationException.
            while (sp.hasNext()) {

                ScheduledPayment scheduledPayment = sp.next();
                boolean invalidPayment = false;

                for (ScheduledPaymentDetail spd : scheduledPayment.getPaymentDetails()) {
                    // With account numbers {"123"} and no "0", a payment whose details cover 123
                    // and 456 is removed, because 456 is not in the set. A single unmatched detail
                    // is enough to drop the whole payment.
                    if (!accountNumbers.contains("0") && !accountNumbers.contains(spd.getAccountNumber())) {
                        // One of the scheduled payments services didn't match, so remove the scheduled payment
                        invalidPayment = true;
                        break;
                    }
                }

                if (invalidPayment) {
                    sp.remove();
                } else {

                    for (ScheduledPaymentDetail spd : scheduledPayment.getPaymentDetails()) {
                        // Update payment details with the service description
                        Map<String, String> providers = getProviderDescriptions(Long.parseLong(spd.getAccountNumber()));
                        String service = providers.get(spd.getTypeService());
                        // If no description is known for the service type, the raw type code is
                        // used as the description.
                        if (service == null) {
                            service = spd.getTypeService();
                        }
                        spd.setServiceDescription(service);
                    }
                }
            }

            // The kept payments are ordered by ScheduledPayment's natural ordering. This only
            // happens when the parsed list was non-empty.
            Collections.sort(spList);
        }

        return spList;
    }


}
