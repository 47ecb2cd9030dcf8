/*
 * Contract for trouble tickets in two ticket models: plain TroubleTicket methods and Tms-prefixed
 * ones, each with its own reads, creation and report-code lookups. Reads take the member's
 * accounts as an ArrayList, and both creation calls return a long.
 */
package coop.nisc.android.core.server.provider;

import coop.nisc.android.core.pojo.account.Account;
import coop.nisc.android.core.pojo.trouble.PendingAndPastTroubleTickets;
import coop.nisc.android.core.pojo.trouble.SubscriberReportCd;
import coop.nisc.android.core.pojo.trouble.TmsCommunicationServiceType;
import coop.nisc.android.core.pojo.trouble.TmsTroubleTicket;
import coop.nisc.android.core.pojo.trouble.TmsTroubleTicketRequest;
import coop.nisc.android.core.pojo.trouble.TroubleTicket;
import coop.nisc.android.core.server.response.DataProviderException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Trouble tickets (outage and service reports) of the member's accounts.
 */
public interface TroubleTicketProvider {

    List<TroubleTicket> getOpenTicketsByAccountNbr(ArrayList<Account> accounts) throws DataProviderException;

    PendingAndPastTroubleTickets getAllTickets(ArrayList<Account> accounts) throws DataProviderException;

    ArrayList<TmsTroubleTicket> getTmsTickets(ArrayList<Account> accounts, boolean isTicketOpen) throws DataProviderException;

    /**
     * Report codes come both as a parsed map keyed by string and, through the Json methods below,
     * as raw JSON text.
     */
    Map<String, List<SubscriberReportCd>> getSubscriberReportCds() throws DataProviderException;

    long createTicket(TroubleTicket troubleTicket) throws DataProviderException;

    /**
     * Unlike createTicket, the TMS variant takes a request object rather than a TroubleTicket.
     */
    long createTmsTicket(TmsTroubleTicketRequest troubleTicket) throws DataProviderException;

    String getSubscriberReportCdsJson() throws DataProviderException;

    String getTmsSubscriberReportCdsJson() throws DataProviderException;

    List<TmsCommunicationServiceType> getTmsCommunicationServiceTypes(ArrayList<Account> accounts) throws DataProviderException;
}
