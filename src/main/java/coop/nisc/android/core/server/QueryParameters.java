/*
 * Holds an immutable, ordered list of name/value pairs built through Builder and renders it as a
 * form-encoded query string. Duplicate names and insertion order are kept.
 */
package coop.nisc.android.core.server;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Ordered query parameters; a name may repeat (e.g. accounts=1&accounts=2).
 */
public final class QueryParameters implements Iterable<Map.Entry<String, String>> {

    private final List<Map.Entry<String, String>> parameters;

    private QueryParameters(List<Map.Entry<String, String>> parameters) {
        // The wrapper blocks changes through getParameters and through the iterator, whose remove
        // throws UnsupportedOperationException.
        this.parameters = Collections.unmodifiableList(parameters);
    }

    public List<Map.Entry<String, String>> getParameters() {
        return parameters;
    }

    @Override
    public Iterator<Map.Entry<String, String>> iterator() {
        return parameters.iterator();
    }

    public boolean isEmpty() {
        return parameters.isEmpty();
    }

    /**
     * The url-encoded query string without the leading "?", e.g. "acctNbr=1&name=a+b".
     */
    public String toQueryString() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> parameter : parameters) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            // The '&' goes only before the second and later pairs, and no pairs give "". Example:
            // (accounts, "1"), (accounts, "2"), (q, null) give "accounts=1&accounts=2&q=".
            builder.append(encode(parameter.getKey())).append('=').append(encode(parameter.getValue()));
        }
        return builder.toString();
    }

    @Override
    public String toString() {
        return toQueryString();
    }

    private static String encode(String value) {
        try {
            // URLEncoder uses form encoding: spaces become '+', and a null name or value becomes
            // an empty string. UTF-8 is a charset every Java platform must support, so the catch
            // is not expected to run.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class Builder {

        private final List<Map.Entry<String, String>> parameters;

        public Builder() {
            this(4);
        }

        public Builder(int expectedSize) {
            parameters = new ArrayList<>(expectedSize);
        }

        public Builder add(String name, String value) {
            parameters.add(new AbstractMap.SimpleImmutableEntry<>(name, value));
            return this;
        }

        public QueryParameters build() {
            // build copies the list, so adding to the Builder afterwards does not change an
            // instance already built.
            return new QueryParameters(new ArrayList<>(parameters));
        }
    }
}
