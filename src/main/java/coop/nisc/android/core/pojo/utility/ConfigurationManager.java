/*
 * Declares one access point for the chosen co-op's detail and configuration, the user's
 * permissions, contact options and TMS service types. ConfigurationManagerImpl backs it with the
 * provider preferences and a trouble-ticket provider.
 */
package coop.nisc.android.core.pojo.utility;

import coop.nisc.android.core.pojo.account.Account;
import coop.nisc.android.core.pojo.contactus.ContactOption;
import coop.nisc.android.core.pojo.trouble.TmsCommunicationServiceType;
import coop.nisc.android.core.server.response.DataProviderException;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives the chosen co-op's detail and configuration, the signed-in user's permissions and what
 * derives from them.
 */
public interface ConfigurationManager {

    /** The co-op's configuration, or null before it was loaded. */
    CoopConfiguration getCoopConfiguration();

    /** The chosen co-op's detail, or null while no co-op is chosen. */
    CoopDetail getCoopDetail();

    /** Reads the co-op detail again from what is stored. */
    void initCoopDetail();

    /**
     * True only when the named permission is among the signed-in user's stored permissions.
     */
    boolean hasPermission(String permission);

    /** The contact-us options of the configuration, or null without one. */
    List<ContactOption> getContactUsOptions();

    /**
     * Asks the server for the TMS communication service types of the given accounts; a server
     * failure surfaces as DataProviderException.
     */
    List<TmsCommunicationServiceType> getTmsCommunicationServiceTypes(ArrayList<Account> accounts) throws DataProviderException;
}
