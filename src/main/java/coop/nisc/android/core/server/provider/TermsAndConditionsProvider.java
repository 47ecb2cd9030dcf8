/*
 * Contract for fetching the terms-and-conditions settings of a given type and for recording that a
 * login, identified by e-mail, accepted them.
 */
package coop.nisc.android.core.server.provider;

import coop.nisc.android.core.pojo.terms.TermsAndConditionsSettings;
import coop.nisc.android.core.pojo.terms.TermsAndConditionsTypes;
import coop.nisc.android.core.pojo.userprofile.ProfileTermsAndConditionsAcceptance;
import coop.nisc.android.core.server.response.DataProviderException;

/**
 * The co-op's terms and conditions and their acceptance.
 */
public interface TermsAndConditionsProvider {

    TermsAndConditionsSettings getTermsAndConditions(TermsAndConditionsTypes termsAndConditionsType)
            throws DataProviderException;

    /**
     * DataProviderException is a checked exception here, so Java callers must catch or rethrow it
     * as well as handle the boolean result.
     */
    boolean acceptTermsAndConditions(String emailAddress, ProfileTermsAndConditionsAcceptance acceptedTerms)
            throws DataProviderException;
}
