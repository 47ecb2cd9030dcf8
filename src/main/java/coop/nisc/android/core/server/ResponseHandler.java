/*
 * Callback contract RestClient uses to turn a 2xx response body, or its absence, into a result.
 */
package coop.nisc.android.core.server;

import java.io.InputStream;

/**
 * Turns the body of a successful response into a result; a response without a body goes to
 * onEmptyResponse.
 */
public interface ResponseHandler<T> {

    T onSuccess(InputStream responseStream) throws Exception;

    T onEmptyResponse() throws Exception;
}
