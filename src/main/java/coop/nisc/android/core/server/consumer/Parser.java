/*
 * Wraps the injected Gson so callers can decode a UTF-8 response stream into either a plain class
 * or a generic type. The TypeToken overload forwards to the Type overload, and every path reads
 * through the same reader helper.
 */
package coop.nisc.android.core.server.consumer;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

import javax.inject.Inject;

/**
 * Reads a JSON response stream into objects with the injected Gson.
 */
public class Parser {

    private final Gson gson;

    @Inject
    public Parser(Gson gson) {
        this.gson = gson;
    }

    /**
     * Gives null when the stream holds no JSON or a JSON null.
     */
    public <T> T parse(InputStream inputStream, Class<T> type) {
        return gson.fromJson(reader(inputStream), type);
    }

    /**
     * A TypeToken keeps generic arguments such as a list's element type, which a Class cannot, so
     * the token is unwrapped to its Type.
     */
    public <T> T parse(InputStream inputStream, TypeToken<T> typeToken) {
        return parse(inputStream, typeToken.getType());
    }

    public <T> T parse(InputStream inputStream, Type type) {
        return gson.fromJson(reader(inputStream), type);
    }

    /**
     * Fixes the charset to UTF-8 rather than the platform default; the reader is left open, so
     * closing the stream stays with the caller.
     */
    private static Reader reader(InputStream inputStream) {
        return new InputStreamReader(inputStream, StandardCharsets.UTF_8);
    }
}
