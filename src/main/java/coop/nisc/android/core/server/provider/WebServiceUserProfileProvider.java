/*
 * Reads and writes a user's profile, printed-bill choices, prompt-viewed flag and hint questions
 * through a web service under one base path. Each method appends a suffix to the URL from
 * UrlProvider plus "/secured/userProfile", takes a RestClient from the injected provider, and
 * passes a ResponseHandler that turns the response stream into the return value. Both profile
 * reads share a private GET helper that adds the email as a query parameter, and the handler alone
 * decides whether the result is a Profile or raw text. Form posts decode a GenericStatus with the
 * shared parser and throw when it does not report SUCCESS.
 */
package coop.nisc.android.core.server.provider;

import com.google.gson.reflect.TypeToken;

import coop.nisc.android.core.annotation.Secured;
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider;
import coop.nisc.android.core.log.impl.Logger;
import coop.nisc.android.core.pojo.hintquestions.HintQuestions;
import coop.nisc.android.core.pojo.industry.SystemOfRecord;
import coop.nisc.android.core.pojo.userprofile.Profile;
import coop.nisc.android.core.pojo.utility.GenericStatus;
import coop.nisc.android.core.server.QueryParameters;
import coop.nisc.android.core.server.ResponseHandler;
import coop.nisc.android.core.server.RestClient;
import coop.nisc.android.core.server.SimpleResponseHandler;
import coop.nisc.android.core.server.consumer.Parser;
import coop.nisc.android.core.server.response.DataProviderException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;

public final class WebServiceUserProfileProvider implements UserProfileProvider {

    private static final String BASE_PATH = "/secured/userProfile";

    /**
     * Shared with the anonymous handlers below, which use it to decode GenericStatus replies.
     */
    final Parser parser;
    /**
     * Held as a Provider so get() is called on each request rather than once at construction.
     */
    private final Provider<RestClient> restClientProvider;
    private final UrlProvider urlProvider;

    @Inject
    public WebServiceUserProfileProvider(@Secured Provider<RestClient> restClientProvider, Parser parser,
                                         UrlProvider urlProvider) {
        this.restClientProvider = restClientProvider;
        this.parser = parser;
        this.urlProvider = urlProvider;
    }

    @Override
    public Profile getUserProfile(String emailAddress) throws DataProviderException {
        return getUserProfile(emailAddress,
                new SimpleResponseHandler<Profile>(Profile.class, parser));
    }

    @Override
    public String getUserProfileJson(String emailAddress) throws DataProviderException {
        return getUserProfile(emailAddress, new ResponseHandler<String>() {
            @Override
            public String onSuccess(InputStream responseStream) throws Exception {
                return parseStringFromResponseStream(responseStream);
            }

            @Override
            public String onEmptyResponse() throws Exception {
                return "";
            }
        });
    }

    @Override
    public String createUserProfile(Profile userProfile) throws DataProviderException {
        final String url = urlProvider.get() + BASE_PATH;
        return restClientProvider.get().put(url, userProfile, new ResponseHandler<String>() {
            @Override
            public String onSuccess(InputStream responseStream) throws Exception {
                return parseStringFromResponseStream(responseStream);
            }

            @Override
            public String onEmptyResponse() throws Exception {
                return "";
            }
        });
    }

    @Override
    public Profile saveMeterDescriptions(Profile userProfile) throws DataProviderException {
        String url = urlProvider.get() + BASE_PATH;

        ResponseHandler<Profile> handler = new SimpleResponseHandler<>(
                new TypeToken<Profile>() {
                }, parser);
        return restClientProvider.get().put(url, userProfile, handler);
    }

    @Override
    public void setPaperBillChoice(String emailAddress, Boolean paperBillOn) throws DataProviderException {
        String url = urlProvider.get() + BASE_PATH + "/printedBill/user";
        Map<String, String> parameters = new HashMap<>();
        if (paperBillOn != null) {
            parameters.put("printedBillOn", String.valueOf(paperBillOn));
        }
        parameters.put("user", emailAddress);

        restClientProvider.get().postForm(url, parameters, new ResponseHandler<Void>() {
            @Override
            public Void onSuccess(InputStream responseStream) throws Exception {
                GenericStatus status = parser.parse(responseStream, GenericStatus.class);
                // A parsed status other than SUCCESS becomes a DataProviderException carrying the
                // server's message, while an empty body returns null and counts as success.
                if (GenericStatus.Status.SUCCESS != status.getStatus())
                    throw new DataProviderException(status.getMessage());
                return null;
            }

            @Override
            public Void onEmptyResponse() throws Exception {
                return null;
            }
        });
    }

    @Override
    public void setAccountPaperBillChoice(long accountNumber, Boolean printedBillOn, SystemOfRecord systemOfRecord)
            throws DataProviderException {
        String url = urlProvider.get() + BASE_PATH + "/printedBill";
        Map<String, String> parameters = new HashMap<>();
        parameters.put("accountNbr", Long.toString(accountNumber));
        parameters.put("printedBillOn", printedBillOn.toString());
        parameters.put("systemOfRecord", systemOfRecord.name());

        restClientProvider.get().postForm(url, parameters, new ResponseHandler<Void>() {
            @Override
            public Void onSuccess(InputStream responseStream) throws Exception {
                // Throws only when a status was parsed, its status is non-null and it is not
                // SUCCESS; a null parse result or a null status is treated as success.
                GenericStatus status = parser.parse(responseStream, GenericStatus.class);
                // webservice is inconsistent on responses, returns empty sometimes, status response other times.
                if (status != null && GenericStatus.Status.SUCCESS != status.getStatus() && status.getStatus() != null)
                    throw new DataProviderException(status.getMessage());
                return null;
            }

            @Override
            public Void onEmptyResponse() throws Exception {
                return null;
            }
        });
    }

    @Override
    public void setNotificationSeen(String emailAddress) throws DataProviderException {
        String url = urlProvider.get() + BASE_PATH + "/mobileCustomPromptViewedOn";
        Map<String, String> params = new HashMap<>();
        params.put("user", emailAddress);
        restClientProvider.get().postForm(url, params, new ResponseHandler<Void>() {
            @Override
            public Void onSuccess(InputStream responseStream) throws Exception {
                GenericStatus status = parser.parse(responseStream, GenericStatus.class);
                if (GenericStatus.Status.SUCCESS != status.getStatus()) throw new DataProviderException(status.getMessage());
                return null;
            }

            @Override
            public Void onEmptyResponse() throws Exception {
                return null;
            }
        });
    }

    @Override
    public HintQuestions getSecretHintQuestions(String customer, SystemOfRecord systemOfRecord) throws DataProviderException {
        String url = urlProvider.get() + BASE_PATH + "/hintQuestions";
        QueryParameters params = new QueryParameters.Builder()
                .add("customer", customer)
                .add("systemOfRecord", systemOfRecord.name())
                .build();
        SimpleResponseHandler<HintQuestions> handler = new SimpleResponseHandler<>(HintQuestions.class, parser, null);
        return restClientProvider.get().get(url, params, handler);
    }

    @Override
    public GenericStatus updateHintQuestions(HintQuestions hintQuestions) throws DataProviderException {
        String url = urlProvider.get() + BASE_PATH + "/hintQuestions";
        SimpleResponseHandler<GenericStatus> handler = new SimpleResponseHandler<>(GenericStatus.class, parser, null);
        return restClientProvider.get().post(url, hintQuestions, handler);
    }

    /**
     * The handler fixes the result type, which lets one request path serve both the Profile read
     * and the raw JSON read.
     */
    private <T> T getUserProfile(String emailAddress, ResponseHandler<T> responseHandler) throws DataProviderException {
        String url = urlProvider.get() + BASE_PATH;
        QueryParameters queryParameters = new QueryParameters.Builder()
                .add("emailAddress", emailAddress)
                .build();
        return restClientProvider.get().get(url, queryParameters, responseHandler);
    }

    /**
     * Joins lines without separators, so a body "a\nb" comes back as "ab". An IOException while
     * reading is logged and yields null, but one thrown by close() propagates to the caller.
     */
    static String parseStringFromResponseStream(InputStream responseStream) throws IOException {
        InputStreamReader inputStreamReader = new InputStreamReader(responseStream);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        String line;
        String profileJson = null;

        try {
            line = bufferedReader.readLine();
            StringBuilder builder = new StringBuilder();
            while (line != null) {
                builder.append(line);
                line = bufferedReader.readLine();
            }
            profileJson = builder.toString();
        } catch (IOException e) {
            Logger.e(WebServiceUserProfileProvider.class, "Unable to load user profile json", e);
        } finally {
            inputStreamReader.close();
            bufferedReader.close();
        }
        return profileJson;
    }
}
