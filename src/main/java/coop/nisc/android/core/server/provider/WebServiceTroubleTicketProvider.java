/*
 * Reads and creates trouble tickets through the secured REST client, covering both the
 * troubleTicket endpoints and the tms-trouble-ticket endpoints. Most methods first check
 * connectivity through the Context and, when offline, throw a DataProviderException with a
 * localized message and HTTP_BAD_REQUEST before any request is made. The two JSON-string fetchers
 * and getTmsCommunicationServiceTypes skip that check. Account lists become query parameters
 * through getAccountNumbersQueryParameters, or a set of account numbers in a POST body. Each
 * request passes an anonymous ResponseHandler that maps an empty reply to a fallback value and a
 * body to a parsed result, mostly through TroubleTicketConsumer.
 */
package coop.nisc.android.core.server.provider;

import android.content.Context;

import coop.nisc.android.core.R;
import coop.nisc.android.core.annotation.Secured;
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider;
import coop.nisc.android.core.extensions.preferences.PreferencesExtensionKt;
import coop.nisc.android.core.log.impl.Logger;
import coop.nisc.android.core.pojo.account.Account;
import coop.nisc.android.core.pojo.trouble.PendingAndPastTroubleTickets;
import coop.nisc.android.core.pojo.trouble.SubscriberReportCd;
import coop.nisc.android.core.pojo.trouble.TmsCommunicationServiceType;
import coop.nisc.android.core.pojo.trouble.TmsTroubleTicket;
import coop.nisc.android.core.pojo.trouble.TmsTroubleTicketRequest;
import coop.nisc.android.core.pojo.trouble.TroubleTicket;
import coop.nisc.android.core.pojo.trouble.TroubleTicketParameters;
import coop.nisc.android.core.preference.PreferenceManager;
import coop.nisc.android.core.server.QueryParameters;
import coop.nisc.android.core.server.ResponseHandler;
import coop.nisc.android.core.server.RestClient;
import coop.nisc.android.core.server.consumer.TroubleTicketConsumer;
import coop.nisc.android.core.server.response.DataProviderException;
import coop.nisc.android.core.util.UtilNetwork;
import coop.nisc.android.core.util.UtilUri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Provider;

public class WebServiceTroubleTicketProvider implements TroubleTicketProvider {

    private static final String TROUBLE_TICKET_BASE_URL = "/secured/troubleTicket";

    /**
     * Unlike the other paths, this one and ALL_TICKETS_BASE_URL end in '?' and are only used as
     * the base passed to UtilUri.appendQueryParams.
     */
    private static final String OPEN_TICKETS_BASE_URL = "/secured/troubleTicket/openTickets?";

    private static final String ALL_TICKETS_BASE_URL = "/secured/troubleTicket/allTickets?";

    private static final String CREATE_TICKET_BASE_URL = "/secured/troubleTicket/add";

    private static final String SUB_RPT_CD_BASE_URL = "/secured/troubleTicket/subRptCds";

    private static final String TMS_TROUBLE_TICKET_BASE_URL = "/secured/tms-trouble-ticket";

    /**
     * Holds the same path as TMS_TROUBLE_TICKET_BASE_URL; getTmsTickets posts to this constant.
     */
    private static final String TMS_TICKETS_BASE_URL = "/secured/tms-trouble-ticket";

    private static final String CREATE_TMS_TROUBLE_TICKET_BASE_URL = "/secured/tms-trouble-ticket/create-trouble-ticket";

    private static final String TMS_SUB_RPT_CD_BASE_URL = "/secured/tms-trouble-ticket/active-reported-issues";

    private static final String TMS_COMMUNICATION_SERVICE_TYPES_URL = "/secured/tms-trouble-ticket/active-communication-services";

    private final UrlProvider urlProvider;
    private final Provider<RestClient> restClientProvider;
    private final PreferenceManager preferenceManager;
    private final Context context;
    /**
     * Turns response streams or strings into tickets, report codes and service types for the
     * handlers below.
     */
    final TroubleTicketConsumer troubleTicketConsumer;

    @Inject
    public WebServiceTroubleTicketProvider(UrlProvider urlProvider,
                                           @Secured Provider<RestClient> restClientProvider,
                                           PreferenceManager preferenceManager,
                                           Context context,
                                           TroubleTicketConsumer troubleTicketConsumer) {
        this.urlProvider = urlProvider;
        this.restClientProvider = restClientProvider;
        this.preferenceManager = preferenceManager;
        this.context = context;
        this.troubleTicketConsumer = troubleTicketConsumer;
    }

    @Override
    public List<TroubleTicket> getOpenTicketsByAccountNbr(ArrayList<Account> accounts) throws DataProviderException {
        // When offline the method fails at once; the 400 code is set locally, not returned by any
        // server.
        if (!UtilNetwork.networkConnectionAvailable(context)) {
            throw new DataProviderException(context.getString(R.string.generic_dialog_msg_no_connection),
                    HttpURLConnection.HTTP_BAD_REQUEST);
        }
        // Each distinct account number becomes one acctNbr parameter; for example, accounts
        // numbered 100, 100 and 200 give two acctNbr values, 100 and 200.
        String url = UtilUri.appendQueryParams(
                urlProvider.get() + OPEN_TICKETS_BASE_URL, getAccountNumbersQueryParameters(accounts, "acctNbr"));

        return restClientProvider.get().get(url, new ResponseHandler<List<TroubleTicket>>() {
            @Override
            public List<TroubleTicket> onEmptyResponse() throws Exception {
                // No body means no open tickets, so callers get an empty list, never null, on this
                // path.
                return new ArrayList<>();
            }

            @Override
            public List<TroubleTicket> onSuccess(InputStream responseStream) throws Exception {
                return troubleTicketConsumer.getTroubleTickets(responseStream);
            }
        });
    }

    @Override
    public PendingAndPastTroubleTickets getAllTickets(ArrayList<Account> accounts) throws
            DataProviderException {
        if (!UtilNetwork.networkConnectionAvailable(context)) {
            throw new DataProviderException(context.getString(R.string.generic_dialog_msg_no_connection),
                    HttpURLConnection.HTTP_BAD_REQUEST);
        }
        String url = UtilUri.appendQueryParams(
                urlProvider.get() + ALL_TICKETS_BASE_URL, getAccountNumbersQueryParameters(accounts, "acctNbr"));

        return restClientProvider.get().get(url, new ResponseHandler<PendingAndPastTroubleTickets>() {
            @Override
            public PendingAndPastTroubleTickets onSuccess(InputStream responseStream) throws Exception {
                return troubleTicketConsumer.getAllTroubleTickets(responseStream);
            }

            @Override
            public PendingAndPastTroubleTickets onEmptyResponse() throws Exception {
                // Unlike the list methods, an empty reply yields null here, so callers must check
                // for null.
                return null;
            }
        });
    }

    @Override
    public ArrayList<TmsTroubleTicket> getTmsTickets(ArrayList<Account> accounts, boolean isTicketOpen) throws DataProviderException {
        if (!UtilNetwork.networkConnectionAvailable(context)) {
            throw new DataProviderException(context.getString(R.string.generic_dialog_msg_no_connection),
                    HttpURLConnection.HTTP_BAD_REQUEST);
        }
        // The account numbers travel in the POST body together with isTicketOpen instead of in the
        // query string.
        String url = urlProvider.get() + TMS_TICKETS_BASE_URL;
        // The HashSet drops duplicate numbers, but there is no null filter here, so every Account
        // and its summary chain must be non-null.
        HashSet<String> accountNums = accounts.stream()
                .map(account -> account.getSummary().getId().getAcctNbr().toString())
                .collect(Collectors.toCollection(HashSet::new));
        TroubleTicketParameters troubleTicketParameters = new TroubleTicketParameters(accountNums, isTicketOpen);
        return restClientProvider.get().post(url, troubleTicketParameters, new ResponseHandler<ArrayList<TmsTroubleTicket>>() {
            @Override
            public ArrayList<TmsTroubleTicket> onEmptyResponse() throws Exception {
                return new ArrayList<>();
            }

            @Override
            public ArrayList<TmsTroubleTicket> onSuccess(InputStream responseStream) throws Exception {
                return troubleTicketConsumer.getTmsTickets(responseStream);
            }
        });
    }

    @Override
    public Map<String, List<SubscriberReportCd>> getSubscriberReportCds() throws DataProviderException {
        if (!UtilNetwork.networkConnectionAvailable(context)) {
            throw new DataProviderException(context.getString(R.string.generic_dialog_msg_no_connection),
                    HttpURLConnection.HTTP_BAD_REQUEST);
        }
        String url = urlProvider.get() + SUB_RPT_CD_BASE_URL;
        return restClientProvider.get().get(url, new ResponseHandler<Map<String, List<SubscriberReportCd>>>() {
            @Override
            public Map<String, List<SubscriberReportCd>> onEmptyResponse() throws Exception {
                // Collections.emptyMap() is immutable, so callers must not add to the map returned
                // for an empty reply.
                return Collections.emptyMap();
            }

            @Override
            public Map<String, List<SubscriberReportCd>> onSuccess(InputStream responseStream) throws Exception {
                return troubleTicketConsumer.getSubscriberReportCds(responseStream);
            }
        });
    }

    @Override
    public long createTicket(TroubleTicket troubleTicket) throws DataProviderException {
        if (!UtilNetwork.networkConnectionAvailable(context)) {
            throw new DataProviderException(context.getString(R.string.generic_dialog_msg_no_connection),
                    HttpURLConnection.HTTP_BAD_REQUEST);
        }
        String url = urlProvider.get() + CREATE_TICKET_BASE_URL;

        // The email comes from the stored provider preferences, not from the ticket itself.
        TroubleTicketEntry ticketEntry = TroubleTicketEntry.fromTroubleTicket(troubleTicket,
                PreferencesExtensionKt.getRegisteredEmail(preferenceManager.getProviderPreferences()));

        return restClientProvider.get().put(url, ticketEntry, new ResponseHandler<Long>() {
            @Override
            public Long onEmptyResponse() throws Exception {
                // A return of 0 signals that the server sent no id.
                return 0L;
            }

            @Override
            public Long onSuccess(InputStream responseStream) throws Exception {
                // The body is read line by line and the lines are joined with no separator between
                // them.
                final InputStreamReader isr = new InputStreamReader(responseStream);
                BufferedReader reader = new BufferedReader(isr);
                String line = reader.readLine();
                StringBuilder idString = new StringBuilder();
                while (line != null) {
                    idString.append(line);
                    line = reader.readLine();
                }

                isr.close();
                reader.close();

                // Quotes are stripped before parsing; for example, a body of "12345" with its
                // quotes becomes 12345. Any other non-digit text left makes Long.valueOf throw
                // NumberFormatException out of the handler.
                return Long.valueOf(idString.toString().replace("\"", ""));
            }
        });
    }

    @Override
    public long createTmsTicket(TmsTroubleTicketRequest troubleTicket) throws DataProviderException {
        if (!UtilNetwork.networkConnectionAvailable(context)) {
            throw new DataProviderException(context.getString(R.string.generic_dialog_msg_no_connection),
                    HttpURLConnection.HTTP_BAD_REQUEST);
        }
        String url = urlProvider.get() + CREATE_TMS_TROUBLE_TICKET_BASE_URL;

        RestClient restClient = restClientProvider.get();
        // Follows the same steps as createTicket, except that the request object is POSTed
        // unchanged and no email is added.
        return restClient.post(url, troubleTicket, new ResponseHandler<Long>() {
            @Override
            public Long onEmptyResponse() throws Exception {
                return 0L;
            }

            @Override
            public Long onSuccess(InputStream responseStream) throws Exception {
                final InputStreamReader isr = new InputStreamReader(responseStream);
                BufferedReader reader = new BufferedReader(isr);
                String line = reader.readLine();

                StringBuilder ticketNumberString = new StringBuilder();
                while (line != null) {
                    ticketNumberString.append(line);
                    line = reader.readLine();
                }

                isr.close();
                reader.close();

                // The same quote stripping applies, so a body of "987" with its quotes gives the
                // ticket number 987.
                return Long.valueOf(ticketNumberString.toString().replace("\"", ""));
            }
        });
    }

    @Override
    public String getSubscriberReportCdsJson() throws DataProviderException {
        // No connectivity check is made here; the body is returned as a raw JSON string without
        // parsing.
        String url = urlProvider.get() + SUB_RPT_CD_BASE_URL;

        return restClientProvider.get().get(url, new ResponseHandler<String>() {
            @Override
            public String onEmptyResponse() throws Exception {
                // An empty reply gives an empty string, while a read failure below gives null, so
                // callers can see two different non-results.
                return "";
            }

            @Override
            public String onSuccess(InputStream responseStream) throws Exception {
                final InputStreamReader isr = new InputStreamReader(responseStream);
                BufferedReader reader = new BufferedReader(isr);
                String line;
                StringBuilder jsonString = new StringBuilder();

                try {
                    line = reader.readLine();

                    while (line != null) {
                        // Lines are joined without newlines, which leaves JSON content intact
                        // apart from line breaks inside string values.
                        jsonString.append(line);
                        line = reader.readLine();
                    }
                    return jsonString.toString();
                } catch (IOException e) {
                    Logger.e(WebServiceTroubleTicketProvider.class, "Unable to load subscriber report cds json", e);
                    // The IOException is logged and swallowed, so the caller receives null instead
                    // of an exception.
                    return null;
                } finally {
                    // The finally block closes both readers whether reading succeeded or failed.
                    isr.close();
                    reader.close();
                }
            }
        });
    }

    @Override
    public String getTmsSubscriberReportCdsJson() throws DataProviderException {
        // Works the same way as getSubscriberReportCdsJson, against the TMS active-reported-issues
        // endpoint.
        String url = urlProvider.get() + TMS_SUB_RPT_CD_BASE_URL;

        return restClientProvider.get().get(url, new ResponseHandler<String>() {
            @Override
            public String onEmptyResponse() throws Exception {
                return "";
            }

            @Override
            public String onSuccess(InputStream responseStream) throws Exception {
                final InputStreamReader isr = new InputStreamReader(responseStream);
                BufferedReader reader = new BufferedReader(isr);
                String line;
                StringBuilder jsonString = new StringBuilder();

                try {
                    line = reader.readLine();

                    while (line != null) {
                        jsonString.append(line);
                        line = reader.readLine();
                    }
                    return jsonString.toString();
                } catch (IOException e) {
                    Logger.e(WebServiceTroubleTicketProvider.class, "Unable to load tms subscriber report cds json", e);
                    return null;
                } finally {
                    isr.close();
                    reader.close();
                }
            }
        });
    }

    @Override
    public List<TmsCommunicationServiceType> getTmsCommunicationServiceTypes(ArrayList<Account> accounts) throws DataProviderException {

        // Here the parameter name is "accounts" rather than "acctNbr", and there is no
        // connectivity check.
        String url = UtilUri.appendQueryParams(
                urlProvider.get() + TMS_COMMUNICATION_SERVICE_TYPES_URL, getAccountNumbersQueryParameters(accounts, "accounts"));

        return restClientProvider.get().get(url, new ResponseHandler<List<TmsCommunicationServiceType>>() {
            @Override
            public List<TmsCommunicationServiceType> onEmptyResponse() throws Exception {
                return new ArrayList<>();
            }

            @Override
            public List<TmsCommunicationServiceType> onSuccess(InputStream responseStream) throws Exception {
                final InputStreamReader isr = new InputStreamReader(responseStream);
                BufferedReader reader = new BufferedReader(isr);
                String line;
                StringBuilder jsonString = new StringBuilder();
                // Starts as null so that the catch branch below can return it unchanged when
                // reading fails.
                List<TmsCommunicationServiceType> tmsActiveCommunicationServiceTypes = null;

                try {
                    line = reader.readLine();

                    while (line != null) {
                        jsonString.append(line);
                        line = reader.readLine();
                    }
                    // The consumer parses from a String, so the whole body is buffered before
                    // parsing.
                    tmsActiveCommunicationServiceTypes = troubleTicketConsumer.getTmsCommunicationServiceTypes(jsonString.toString());
                    return tmsActiveCommunicationServiceTypes;
                } catch (IOException e) {
                    Logger.e(WebServiceTroubleTicketProvider.class, "Unable to load tms subscriber report cds json", e);
                    // On a read failure this returns null, while an empty reply gives an empty
                    // list.
                    return tmsActiveCommunicationServiceTypes;
                } finally {
                    isr.close();
                    reader.close();
                }
            }
        });
    }

    /**
     * Builds one paramName entry for each distinct account number among the non-null accounts. The
     * builder receives accounts.size(), counted before nulls and duplicates are dropped. Because
     * the numbers pass through a Set, their order in the query can differ from the input order.
     * For example, [A(100), null, B(100), C(200)] gives paramName=100 and paramName=200.
     */
    private static QueryParameters getAccountNumbersQueryParameters(Collection<Account> accounts, String paramName) {
        final QueryParameters.Builder builder = new QueryParameters.Builder(accounts.size());

        accounts.stream()
                .filter(Objects::nonNull)
                .map(a -> a.getSummary().getId().getAcctNbr().toString())
                .collect(Collectors.toSet())
                .forEach(accountNbr -> builder.add(paramName, accountNbr));

        return builder.build();
    }

    /**
     * Flat request body for createTicket. Its fields are only written in fromTroubleTicket and
     * never read in Java, and the object is handed to the client as the PUT body.
     */
    private static class TroubleTicketEntry {

        @SuppressWarnings("unused")
        String acctNbr;

        @SuppressWarnings("unused")
        String agmtIdNbr;

        @SuppressWarnings("unused")
        String srvType;

        @SuppressWarnings("unused")
        String subRptCd;

        @SuppressWarnings("unused")
        String reportedByNm;

        @SuppressWarnings("unused")
        String comments;

        @SuppressWarnings("unused")
        String contactAgmtIdNbr;

        @SuppressWarnings("unused")
        String emailAddress;

        @SuppressWarnings("unused")
        String requestCallBackSw;

        /**
         * Copies the ticket's values into a new entry. The account number and the callback flag go
         * through String.valueOf, so a callback flag of true is sent as the text "true". The email
         * is supplied by the caller, not read from the ticket.
         */
        static TroubleTicketEntry fromTroubleTicket(TroubleTicket troubleTicket, String emailAddress) {
            TroubleTicketEntry entry = new TroubleTicketEntry();
            entry.acctNbr = String.valueOf(troubleTicket.getAccountNbr());
            entry.agmtIdNbr = troubleTicket.getAgreement();
            entry.srvType = troubleTicket.getServiceType();
            entry.subRptCd = troubleTicket.getSubReportCd();
            entry.reportedByNm = troubleTicket.getReportByName();
            // contactAgmtIdNbr takes the ticket's report-by contact number.
            entry.contactAgmtIdNbr = troubleTicket.getReportByContactNumber();
            entry.requestCallBackSw = String.valueOf(troubleTicket.requestCallBack());
            entry.comments = troubleTicket.getCustomerComments();
            entry.emailAddress = emailAddress;
            return entry;
        }
    }
}
