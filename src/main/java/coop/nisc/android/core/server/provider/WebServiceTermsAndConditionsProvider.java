/*
 * Fetches terms-and-conditions settings for one terms type and records a user's acceptance, both
 * through the secured REST client against the base URL from the injected UrlProvider. The fetch
 * builds its query with QueryParameters and leaves parsing to a SimpleResponseHandler. The
 * acceptance call encodes the email by hand and turns the GenericStatus reply into a boolean. Each
 * call takes a fresh RestClient from the provider, and the class keeps no other state.
 */
package coop.nisc.android.core.server.provider;

import coop.nisc.android.core.annotation.Secured;
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider;
import coop.nisc.android.core.pojo.terms.TermsAndConditionsSettings;
import coop.nisc.android.core.pojo.terms.TermsAndConditionsTypes;
import coop.nisc.android.core.pojo.userprofile.ProfileTermsAndConditionsAcceptance;
import coop.nisc.android.core.pojo.utility.GenericStatus;
import coop.nisc.android.core.server.QueryParameters;
import coop.nisc.android.core.server.ResponseHandler;
import coop.nisc.android.core.server.RestClient;
import coop.nisc.android.core.server.SimpleResponseHandler;
import coop.nisc.android.core.server.consumer.Parser;
import coop.nisc.android.core.server.response.DataProviderException;

import android.net.Uri;

import java.io.InputStream;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Provides a way for retrieving {@link TermsAndConditionsSettings} and accepting those terms and conditions
 */
public final class WebServiceTermsAndConditionsProvider implements TermsAndConditionsProvider {

    private final UrlProvider urlProvider;
    private final Provider<RestClient> restClientProvider;
    private final Parser parser;

    @Inject
    public WebServiceTermsAndConditionsProvider(UrlProvider urlProvider,
                                                @Secured Provider<RestClient> restClientProvider,
                                                Parser parser) {
        this.urlProvider = urlProvider;
        this.restClientProvider = restClientProvider;
        this.parser = parser;
    }

    @Override
    public TermsAndConditionsSettings getTermsAndConditions(TermsAndConditionsTypes termsAndConditionsType) throws
            DataProviderException {

        final String url = urlProvider.get() + "/secured/termsAndConditions";
        // termsType carries the enum constant's name(), so renaming a constant changes the value
        // the server receives.
        final QueryParameters queryParameters = new QueryParameters.Builder().add("termsType", termsAndConditionsType.name()).build();
        final ResponseHandler<TermsAndConditionsSettings> responseHandler = new SimpleResponseHandler<>
                (TermsAndConditionsSettings.class, parser);
        return restClientProvider.get().get(url, queryParameters, responseHandler);
    }

    @Override
    public boolean acceptTermsAndConditions(String emailAddress,
                                            ProfileTermsAndConditionsAcceptance acceptedTerms) throws
            DataProviderException {
        // The email address is percent-encoded and joined into the query string, without going
        // through QueryParameters.
        final String url = urlProvider.get() + "/secured/termsAndConditions/acceptedTerms?emailAddress=" +
                Uri.encode(emailAddress);

        // The acceptance object is the PUT body, and the result is true only when the reply parses
        // to a GenericStatus whose status is SUCCESS; any other status gives false.
        return restClientProvider.get().put(url, acceptedTerms, new ResponseHandler<Boolean>() {
            @Override
            public Boolean onEmptyResponse() throws Exception {
                // A reply with no body counts as not accepted rather than as an error.
                return false;
            }

            @Override
            public Boolean onSuccess(InputStream responseStream) throws Exception {
                final GenericStatus status = parser.parse(responseStream, GenericStatus.class);
                return status.getStatus() == GenericStatus.Status.SUCCESS;
            }
        });
    }
}
