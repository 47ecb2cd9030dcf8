/*
 * Implements ResponseHandler by handing the stream to the injected Parser with a stored reflective
 * Type. It substitutes fixed values for an empty response or a null parse result.
 */
package coop.nisc.android.core.server;

import com.google.gson.reflect.TypeToken;

import coop.nisc.android.core.server.consumer.Parser;

import java.io.InputStream;
import java.lang.reflect.Type;

/**
 * Parses the body with the Parser into the given type. An empty response gives emptyValue; a body
 * that parses to null (e.g. "null") gives nullValue, which is emptyValue unless given apart.
 */
public class SimpleResponseHandler<T> implements ResponseHandler<T> {

    private final Type type;
    private final Parser parser;
    private final T emptyValue;
    private final T nullValue;

    public SimpleResponseHandler(Class<T> type, Parser parser) {
        // Without an emptyValue, both empty and null results are null.
        this(type, parser, null);
    }

    public SimpleResponseHandler(Class<T> type, Parser parser, T emptyValue) {
        // Every constructor without a separate nullValue passes emptyValue twice, so one value
        // covers both cases.
        this((Type) type, parser, emptyValue, emptyValue);
    }

    public SimpleResponseHandler(TypeToken<T> typeToken, Parser parser) {
        this(typeToken, parser, null);
    }

    public SimpleResponseHandler(TypeToken<T> typeToken, Parser parser, T emptyValue) {
        // TypeToken keeps generic arguments such as List<String>, which a Class cannot express.
        this(typeToken.getType(), parser, emptyValue, emptyValue);
    }

    public SimpleResponseHandler(TypeToken<T> typeToken, Parser parser, T emptyValue, T nullValue) {
        this(typeToken.getType(), parser, emptyValue, nullValue);
    }

    private SimpleResponseHandler(Type type, Parser parser, T emptyValue, T nullValue) {
        this.type = type;
        this.parser = parser;
        this.emptyValue = emptyValue;
        this.nullValue = nullValue;
    }

    @Override
    public T onSuccess(InputStream responseStream) throws Exception {
        T result = parser.parse(responseStream, type);
        // Example: with emptyValue emptyList, a body the parser turns into null gives emptyList,
        // as an empty body does, while a body of [] gives the parsed empty list.
        return result == null ? nullValue : result;
    }

    @Override
    public T onEmptyResponse() {
        return emptyValue;
    }
}
