/*
 * Talks to the billing and payment web service: each BillingProvider method builds a URL from the
 * UrlProvider base plus a /secured/ path and sends it through a RestClient obtained from the
 * injected provider. Each method then turns the reply into a result through an anonymous
 * ResponseHandler, whose onEmptyResponse picks the value returned for a bodiless reply. Stream
 * parsing is handed to BillingConsumer, or to Parser for the copy call. Before any request that
 * carries card, bank or CVV data, the encryptFields overloads replace those values in place with
 * RSA ciphertext under the public key from EncryptionProvider.
 */
package coop.nisc.android.core.server.provider;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import coop.nisc.android.core.annotation.Secured;
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider;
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
import coop.nisc.android.core.preference.PreferenceManager;
import coop.nisc.android.core.server.QueryParameters;
import coop.nisc.android.core.server.ResponseHandler;
import coop.nisc.android.core.server.RestClient;
import coop.nisc.android.core.server.SimpleResponseHandler;
import coop.nisc.android.core.server.consumer.BillingConsumer;
import coop.nisc.android.core.server.consumer.Parser;
import coop.nisc.android.core.server.response.DataProviderException;
import coop.nisc.android.core.util.UtilCrypto;
import coop.nisc.android.core.util.UtilString;
import coop.nisc.android.core.util.UtilUri;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Provider;

import kotlin.collections.CollectionsKt;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * All fields are final injected collaborators, so calls share no state here; the only objects
 * changed are the arguments passed in, which the encryption and zip formatting rewrite in place.
 */
public final class WebServiceBillingProvider implements BillingProvider {

    /**
     * Passed as the timeout argument to the put and delete calls that add, update or delete stored
     * payment methods; the other requests pass no timeout.
     */
    public static final Integer BILLING_METHOD_SOCKET_TIMEOUT = 60_000;

    private final UrlProvider urlProvider;
    private final PreferenceManager preferenceManager;
    private final Provider<RestClient> restClientProvider;
    /**
     * Package-visible, unlike the other fields; it turns each response stream into the model
     * objects the methods return.
     */
    final BillingConsumer billingConsumer;
    /**
     * Source of the Base64 RSA public key that every encryptFields overload encrypts with.
     */
    private final EncryptionProvider encryptionProvider;
    /**
     * Serializes the update body to a String and the list body of copyStoredPaymentMethod.
     */
    private final Gson gson;
    /**
     * Used only by the SimpleResponseHandler in copyStoredPaymentMethod.
     */
    private final Parser parser;

    @Inject
    public WebServiceBillingProvider(UrlProvider urlProvider, PreferenceManager preferenceManager,
                                     @Secured Provider<RestClient> restClientProvider, BillingConsumer billingConsumer,
                                     EncryptionProvider encryptionProvider, Gson gson, Parser parser) {
        this.urlProvider = urlProvider;
        this.preferenceManager = preferenceManager;
        this.restClientProvider = restClientProvider;
        this.billingConsumer = billingConsumer;
        this.encryptionProvider = encryptionProvider;
        this.gson = gson;
        this.parser = parser;
    }

    @Override
    public List<BillingHistoryOverview> getBillHistoryOverview(final long accountNumber) throws DataProviderException {
        // The account number is sent as the acctNbr query parameter; an empty reply yields an
        // empty ArrayList rather than null.
        String url = urlProvider.get() + "/secured/billing/history/overview/";
        QueryParameters parameters = new QueryParameters.Builder()
                .add("acctNbr", String.valueOf(accountNumber))
                .build();
        return restClientProvider.get().get(url, parameters, new ResponseHandler<List<BillingHistoryOverview>>() {
            @Override
            public List<BillingHistoryOverview> onEmptyResponse() throws Exception {
                return new ArrayList<>();
            }

            @Override
            public List<BillingHistoryOverview> onSuccess(InputStream in) throws Exception {
                return billingConsumer.getBillHistoryOverview(in);
            }
        });
    }

    @Override
    public List<NiscEAcct> getPaymentMethods(Collection<Account> selectedAccounts) throws DataProviderException {
        SharedPreferences prefs = preferenceManager.getProviderPreferences();
        // Prefers gatewayCompanyId and falls back to companyId. If neither key is set, companyId
        // is null and StringBuilder writes the text null into the path.
        String companyId = prefs.getString("gatewayCompanyId", null) == null
                ? prefs.getString("companyId", null)
                : prefs.getString("gatewayCompanyId", null);

        StringBuilder urlBuilder = new StringBuilder();
        // The whole query string comes from getCustomerAccountQueryParameters; with a null or
        // empty collection it is empty, so the URL ends in a bare question mark.
        urlBuilder.append(urlProvider.get()).append("/secured/gatewayPayments/stored/").append(companyId)
                .append("?").append(getCustomerAccountQueryParameters(selectedAccounts));

        // This GET overload takes no QueryParameters because the parameters are already in the URL
        // text.
        return restClientProvider.get().get(urlBuilder.toString(), new ResponseHandler<List<NiscEAcct>>() {
            @Override
            public List<NiscEAcct> onEmptyResponse() throws Exception {
                return new ArrayList<>();
            }

            @Override
            public List<NiscEAcct> onSuccess(InputStream in) throws Exception {
                return billingConsumer.getPaymentMethods(in);
            }
        });
    }

    @Override
    public Map<Long, List<NiscEAcct>> getRecurringPaymentMethods(Collection<Account> selectedAccounts) throws DataProviderException {
        SharedPreferences prefs = preferenceManager.getProviderPreferences();
        String companyId = prefs.getString("gatewayCompanyId", null) == null
                ? prefs.getString("companyId", null)
                : prefs.getString("gatewayCompanyId", null);

        StringBuilder urlBuilder = new StringBuilder();
        // Same request as getPaymentMethods with paymentAppCd=REC added to the query.
        urlBuilder.append(urlProvider.get()).append("/secured/gatewayPayments/stored/").append(companyId).append("?")
                .append(getCustomerAccountQueryParameters(selectedAccounts)).append("&paymentAppCd=REC");

        return restClientProvider.get().get(urlBuilder.toString(), new ResponseHandler<Map<Long, List<NiscEAcct>>>() {
            @Override
            public Map<Long, List<NiscEAcct>> onEmptyResponse() throws Exception {
                return new HashMap<>();
            }

            @Override
            public Map<Long, List<NiscEAcct>> onSuccess(InputStream in) throws Exception {
                List<NiscEAcct> niscEAccts = billingConsumer.getPaymentMethods(in);
                Map<Long, List<NiscEAcct>> body = new HashMap<>();

                // Groups methods by account number in response order, e.g. methods a, b, c with
                // account numbers 10, 10 and 20 give {10=[a, b], 20=[c]}.
                for (NiscEAcct niscEAcct : niscEAccts) {
                    // Long.valueOf gives a boxed key, so equal account numbers land in the same
                    // list.
                    List<NiscEAcct> accounts = body.get(Long.valueOf(niscEAcct.getAccountNbr()));
                    if (accounts == null) {
                        accounts = new ArrayList<>();
                        body.put(Long.valueOf(niscEAcct.getAccountNbr()), accounts);
                    }
                    accounts.add(niscEAcct);
                }

                return body;
            }
        });
    }

    @Override
    public boolean addPaymentMethod(final NiscEAcct niscEAcct) throws DataProviderException {
        try {
            // Encrypts the caller's object in place before anything is sent; any failure,
            // including a null account, is rethrown with code 604 before a request is made.
            encryptFields(niscEAcct);
        } catch (Exception e) {
            throw new DataProviderException("An error occurred while encrypting sensitive fields", e, 604);
        }
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(urlProvider.get()).append("/secured/gatewayPayments/stored/");
        // The argument object, now holding ciphertext and a zip with spaces removed, is the body.
        // Both handlers return TRUE, so the result is true whenever a handler runs.
        return restClientProvider.get().put(urlBuilder.toString(),
                formatPaymentMethod(niscEAcct),
                BILLING_METHOD_SOCKET_TIMEOUT,
                new ResponseHandler<Boolean>() {
            @Override
            public Boolean onEmptyResponse() throws Exception {
                return Boolean.TRUE;
            }

            @Override
            public Boolean onSuccess(InputStream in) throws Exception {
                return Boolean.TRUE;
            }
        }).booleanValue();
    }

    @Override
    public boolean deletePaymentMethod(final NiscEAcct niscEAcct) throws DataProviderException {
        SharedPreferences prefs = preferenceManager.getProviderPreferences();
        // Same company id rule as getPaymentMethods.
        String companyId = prefs.getString("gatewayCompanyId", null) == null
                ? prefs.getString("companyId", null)
                : prefs.getString("gatewayCompanyId", null);

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(urlProvider.get()).append("/secured/gatewayPayments/stored/").append(companyId);

        // Identifies the stored method by customer, account, application code, card switch and
        // masked number. Only the masked number is sent, so nothing is encrypted here, but
        // niscEAcct.getAccount() must be non-null.
        QueryParameters parameters = new QueryParameters.Builder()
                .add("customerNbr", niscEAcct.getCustomerNbr())
                .add("accountNbr", niscEAcct.getAccountNbr())
                .add("paymentAppCd", niscEAcct.getPaymentAppCd())
                .add("cardSw", String.valueOf(niscEAcct.isCardSw()))
                .add("maskedNbr", niscEAcct.getAccount().getMaskedNbr())
                .build();

        // Sent as a DELETE with the payment-method timeout; either handler yields true.
        return restClientProvider.get().delete(urlBuilder.toString(), parameters, BILLING_METHOD_SOCKET_TIMEOUT,
                new ResponseHandler<Boolean>() {
            @Override
            public Boolean onEmptyResponse() throws Exception {
                return Boolean.TRUE;
            }

            @Override
            public Boolean onSuccess(InputStream in) throws Exception {
                return Boolean.TRUE;
            }
        }).booleanValue();
    }

    @Override
    public boolean updatePaymentMethod(NiscEAcct niscEAcct) throws DataProviderException {
        // Captured before encryption so the plain values can be put back after serialization; they
        // stay null when the account object is absent.
        String actualNbr = null;
        String expireMthYr = null;

        if (niscEAcct != null && niscEAcct.getAccount() != null) {
            actualNbr = niscEAcct.getAccount().getActualNbr();
            expireMthYr = niscEAcct.getAccount().getExpireMthYr();
        }

        try {
            // encryptFields dereferences getAccount(), so a null niscEAcct or account fails here
            // and surfaces as a DataProviderException with code 604.
            encryptFields(niscEAcct);
        } catch (Exception e) {
            throw new DataProviderException("An error occurred while encrypting sensitive fields", e, 604);
        }

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(urlProvider.get()).append("/secured/gatewayPayments/stored/");

        // Serialized to a String while the fields still hold ciphertext, so restoring the plain
        // values below cannot change what is sent.
        String json = gson.toJson(formatPaymentMethod(niscEAcct));

        // Restore the unencrypted values on the caller's object once the JSON has been built
        if (niscEAcct != null && niscEAcct.getAccount() != null) {
            niscEAcct.getAccount().setActualNbr(actualNbr);
            niscEAcct.getAccount().setExpireMthYr(expireMthYr);
        }
        // Uses the put overload that takes prebuilt JSON text instead of an object.
        return restClientProvider.get().put(urlBuilder.toString(), json,
                BILLING_METHOD_SOCKET_TIMEOUT, new ResponseHandler<Boolean>() {
            @Override
            public Boolean onEmptyResponse() throws Exception {
                return Boolean.TRUE;
            }

            @Override
            public Boolean onSuccess(InputStream in) throws Exception {
                return Boolean.TRUE;
            }
        }).booleanValue();
    }

    @Override
    public Integer copyStoredPaymentMethod(String gatewayRefIdToCopy, boolean cancelOnly, List<NiscEAcct> niscEAccts)
            throws DataProviderException {
        String url = urlProvider.get() + "/secured/gatewayPayments/storedV2/";
        // cancelOnly is sent as the query text true or false.
        url = UtilUri.appendQueryParams(url, new QueryParameters.Builder()
                .add("cancelOnly", String.valueOf(cancelOnly))
                .build());

        // The whole list becomes a JSON array body through the shared Gson instance.
        RequestBody requestBody = RestClient.convertToJsonRequestBody(niscEAccts, gson);
        Request.Builder putBuilder = new Request.Builder()
                .url(url)
                .addHeader("Content-Type", "application/json")
                .put(requestBody);

        // The header is sent only when an id is given; a null id sends the request without it.
        if (gatewayRefIdToCopy != null) {
            putBuilder.addHeader("gatewayRefIdToCopy", gatewayRefIdToCopy);
        }

        // The Integer result is read through SimpleResponseHandler with the injected Parser and 0;
        // executeRequest sends this prebuilt OkHttp request as is instead of building one from a
        // URL.
        SimpleResponseHandler<Integer> simpleConsumer = new SimpleResponseHandler<>(Integer.class, parser, 0);
        return restClientProvider.get().executeRequest(putBuilder.build(), simpleConsumer);
    }

    @Override
    public Map<String, Long> createTrans(final AccountPayment accountPayment) throws DataProviderException {
        String url = urlProvider.get() + "/secured/payments/createEbillTrans";
        // The AccountPayment is posted without passing through encryptFields.
        return restClientProvider.get().post(url, accountPayment, new ResponseHandler<Map<String, Long>>() {
            @Override
            public Map<String, Long> onSuccess(InputStream in) throws Exception {
                return billingConsumer.getTrans(in);
            }

            @Override
            public Map<String, Long> onEmptyResponse() throws Exception {
                // Unlike the list-returning calls, an empty reply yields null, so callers must
                // check for it.
                return null;
            }
        });
    }

    /**
     * Mutates the account in place and returns the same instance, so callers may use it as the
     * body directly; getAccount() must be non-null.
     */
    private static NiscEAcct formatPaymentMethod(NiscEAcct niscEAcct) {
        String zip = niscEAcct.getAccount().getZip();
        niscEAcct.getAccount().setZip(UtilString.removeSpaces(zip));
        return niscEAcct;
    }

    @Override
    public PaymentResponse3[] postPaymentGroup(PaymentSubmission paymentSubmission) throws DataProviderException {
        try {
            // Encrypts the CVV and the nested account before the submission is serialized; any
            // failure becomes code 604 and no request is sent.
            encryptFields(paymentSubmission);
        } catch (Exception e) {
            throw new DataProviderException("An error occurred while encrypting sensitive fields", e, 604);
        }
        String url = urlProvider.get() + "/secured/gatewayPayments/groupSubmission/";
        // An empty reply yields null instead of an empty array.
        return restClientProvider.get().post(url, paymentSubmission, new ResponseHandler<PaymentResponse3[]>() {
            @Override
            public PaymentResponse3[] onSuccess(InputStream in) throws Exception {
                return billingConsumer.getPaymentResponses(in);
            }

            @Override
            public PaymentResponse3[] onEmptyResponse() throws Exception {
                return null;
            }
        });
    }

    @Override
    public List<PaymentHistoryOverview> getPaymentHistory(final long accountNumber) throws DataProviderException {
        StringBuilder urlBuilder = new StringBuilder();
        // Two requests are made per call: processed history first, then unprocessed history from
        // getPendingPaymentHistory.
        urlBuilder.append(urlProvider.get()).append("/secured/payments/history/");

        QueryParameters parameters = new QueryParameters.Builder()
                .add("acctNbr", String.valueOf(accountNumber))
                .build();
        return restClientProvider.get().get(urlBuilder.toString(), parameters,
                new ResponseHandler<List<PaymentHistoryOverview>>() {
            @Override
            public List<PaymentHistoryOverview> onEmptyResponse() throws Exception {
                return getPendingPaymentHistory(accountNumber);
            }

            @Override
            public List<PaymentHistoryOverview> onSuccess(InputStream in) throws Exception {
                // The server gives processed payments first, and a second request for unprocessed
                // ones is appended after them. The list the consumer returns must be mutable for
                // addAll to work. On an empty response only the pending payments are returned.
                List<PaymentHistoryOverview> paymentHistoryOverviews = billingConsumer.getPaymentHistory(in);
                // Runs only after the processed list has been parsed, so the two requests happen
                // in sequence; an exception from the second escapes this onSuccess.
                List<PaymentHistoryOverview> pendingOverviews = getPendingPaymentHistory(accountNumber);
                paymentHistoryOverviews.addAll(pendingOverviews);
                return paymentHistoryOverviews;
            }
        });
    }

    @Override
    public List<PaymentHistoryOverview> getPendingPaymentHistory(final long accountNumber) throws DataProviderException {
        StringBuilder urlBuilder = new StringBuilder();
        // An empty reply returns a new ArrayList, which keeps the result mutable when
        // getPaymentHistory returns it directly.
        urlBuilder.append(urlProvider.get()).append("/secured/payments/unprocessed/");

        QueryParameters parameters = new QueryParameters.Builder()
                .add("acctNbr", String.valueOf(accountNumber))
                .build();

        return restClientProvider.get().get(urlBuilder.toString(), parameters,
                new ResponseHandler<List<PaymentHistoryOverview>>() {
            @Override
            public List<PaymentHistoryOverview> onEmptyResponse() throws Exception {
                return new ArrayList<>();
            }

            @Override
            public List<PaymentHistoryOverview> onSuccess(InputStream in) throws Exception {
                return billingConsumer.getPaymentHistory(in);
            }
        });
    }

    @Override
    public List<ScheduledPayment> getScheduledPayments(final Set<CustomerIdentifierParam> customerIds) throws DataProviderException {

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(urlProvider.get()).append("/secured/gatewayPayments/scheduledStatus/");

        // add query parameters for each customer
        QueryParameters.Builder parametersBuilder = new QueryParameters.Builder(customerIds.size());
        for (CustomerIdentifierParam customerIdentifierParam : customerIds) {
            // A fresh param holding only customerNbr and companyId is rendered through toString,
            // so the caller's objects are not changed and the text reflects just those two fields.
            // A set of two customers gives two customerId parameters; an empty set gives none.
            CustomerIdentifierParam copy = new CustomerIdentifierParam();
            copy.setCustomerNbr(customerIdentifierParam.getCustomerNbr());
            copy.setCompanyId(customerIdentifierParam.getCompanyId());
            parametersBuilder.add("customerId", copy.toString());
        }

        String url = UtilUri.appendQueryParams(urlBuilder.toString(), parametersBuilder.build());

        return restClientProvider.get().get(url, new ResponseHandler<List<ScheduledPayment>>() {
            @Override
            public List<ScheduledPayment> onEmptyResponse() throws Exception {
                return new ArrayList<>();
            }

            @Override
            public List<ScheduledPayment> onSuccess(InputStream in) throws Exception {
                // The original set, not the copies, is passed to the consumer with the stream.
                return billingConsumer.getScheduledPayments(in, customerIds);
            }
        });
    }

    @Override
    public boolean cancelScheduledPayment(ScheduledPayment scheduledPayment) throws DataProviderException {
        // The location group sequence becomes a path segment between group/ and /cancellation/.
        String url = urlProvider.get()
                + "/secured/gatewayPayments/scheduledSubmission/group/"
                + scheduledPayment.getLocationGroupSequence()
                + "/cancellation/";

        // The name is sent as a header, not in the body.
        Headers headers = Headers.of("cancelUserName", scheduledPayment.getCancelUserName());

        // Posts a zero-byte body with the application/json media type through the post overload
        // that accepts extra headers.
        return restClientProvider.get().post(url, RequestBody.create(new byte[0], MediaType.parse("application/json")), new ResponseHandler<Boolean>() {
            @Override
            public Boolean onEmptyResponse() throws Exception {
                return Boolean.TRUE;
            }

            @Override
            public Boolean onSuccess(InputStream in) throws Exception {
                return Boolean.TRUE;
            }
        }, headers).booleanValue();
    }

    @Override
    public boolean postScheduledPaymentGroup(ScheduledPaymentGroupRequest request) throws DataProviderException {
        try {
            // Only the scheduled payment list is encrypted; the rest of the request is posted as
            // given.
            encryptFields(request.getScheduledPayments());
        } catch (Exception e) {
            throw new DataProviderException("An error occurred while encrypting sensitive fields", e, 604);
        }

        String url = urlProvider.get() + "/secured/gatewayPayments/scheduledSubmission/";
        return restClientProvider.get().post(url, request, new ResponseHandler<Boolean>() {
            @Override
            public Boolean onEmptyResponse() throws Exception {
                return Boolean.TRUE;
            }

            @Override
            public Boolean onSuccess(InputStream in) throws Exception {
                return Boolean.TRUE;
            }
        }).booleanValue();
    }

    /**
     * Encrypts the account number only when it is non-null and under 17 characters: a 16-character
     * number is encrypted, a 17-character one is left as is. The key is fetched on every call.
     */
    private void encryptFields(NiscEAcct niscEAcct) throws Exception {
        String publicKeyString = getPublicKeyString();
        String accountNumber = niscEAcct.getAccount().getActualNbr();
        if (accountNumber != null && accountNumber.length() < 17) {
            String encrypted = UtilCrypto.rsaEncrypt(accountNumber, publicKeyString);
            niscEAcct.getAccount().setActualNbr(encrypted);
        }
        // Expiration is encrypted only for cards and only when it is six characters or fewer; when
        // cardSw is false it is left unchanged.
        if (niscEAcct.isCardSw()) {
            String expirationDate = niscEAcct.getAccount().getExpireMthYr();
            if (expirationDate != null && expirationDate.length() <= 6) {
                String encrypted = UtilCrypto.rsaEncrypt(expirationDate, publicKeyString);
                niscEAcct.getAccount().setExpireMthYr(encrypted);
            }
        }
    }

    /**
     * Encrypts the CVV whatever its length, then the nested account; the public key is fetched
     * here and again inside the nested call.
     */
    private void encryptFields(PaymentSubmission paymentSubmission) throws Exception {
        String publicKey = getPublicKeyString();
        String cvv = paymentSubmission.getCvvCardSecurityCode();
        if (cvv != null) {
            String encryptedCvv = UtilCrypto.rsaEncrypt(cvv, publicKey);
            paymentSubmission.setCvvCardSecurityCode(encryptedCvv);
        }
        NiscEAcct niscEAcct = paymentSubmission.getNiscEAcct();
        // getNiscEAcct() must be non-null, or the nested call throws and callers report code 604.
        encryptFields(niscEAcct);
    }

    /**
     * For each payment the card number, expiration and bank account number are encrypted
     * independently under the same length rules as the account version. Expiration is not gated on
     * a card switch here. An empty list encrypts nothing, but the key is still fetched.
     */
    private void encryptFields(List<ScheduledPayment> scheduledPayments) throws Exception {
        String publicKey = getPublicKeyString();

        for (ScheduledPayment scheduledPayment : scheduledPayments) {
            String cardNumber = scheduledPayment.getActualCardNumber();
            if (cardNumber != null && cardNumber.length() < 17) {
                String encryptedCardNumber = UtilCrypto.rsaEncrypt(cardNumber, publicKey);
                scheduledPayment.setActualCardNumber(encryptedCardNumber);
            }

            String expirationDate = scheduledPayment.getExpirationMonthYear();
            if (expirationDate != null && expirationDate.length() <= 6) {
                String encrypted = UtilCrypto.rsaEncrypt(expirationDate, publicKey);
                scheduledPayment.setExpirationMonthYear(encrypted);
            }

            String bankAccountNumber = scheduledPayment.getBankAccountNumber();
            if (bankAccountNumber != null && bankAccountNumber.length() < 17) {
                String encryptedBankAccountNumber = UtilCrypto.rsaEncrypt(bankAccountNumber, publicKey);
                scheduledPayment.setBankAccountNumber(encryptedBankAccountNumber);
            }
        }
    }

    /**
     * May throw DataProviderException itself; the callers' catch of Exception rewraps that too as
     * code 604.
     */
    private String getPublicKeyString() throws DataProviderException {
        return encryptionProvider.getBase64EncodedRSAPublicKeyString();
    }

    /**
     * Format the selected accounts into a string that is appended to the end of the url.
     * Example: customerId=123_234&customerId=345_456&customerId=567_678
     */
    static String getCustomerAccountQueryParameters(Collection<Account> accounts) {
        // LinkedHashSet keeps first-seen order while dropping duplicates, e.g. accounts (123,
        // 234), (345, 456), (123, 234) yield customerId=123_234&customerId=345_456.
        Set<String> paramSet = new LinkedHashSet<>(); // Use a set to keep it unique
        if (accounts != null) {
            for (Account account : accounts) {
                // The boxed Longs concatenate as their decimal text, or as null when a value is
                // absent.
                Long customerNbr = account.getSummary().getId().getCustNbr();
                Long persAcctNbr = account.getSummary().getPersAcctNbr();
                paramSet.add("customerId=" + customerNbr + "_" + persAcctNbr);
            }
        }
        // Joins with an ampersand, empty prefix and postfix, limit -1 for no limit, and a null
        // transform so each entry is used as is; a null or empty collection gives an empty string.
        return CollectionsKt.joinToString(paramSet, "&", "", "", -1, "", null);
    }
}
