/*
 * Reads the Base64 RSA public key string from a response stream, and may throw IOException.
 */
package coop.nisc.android.core.server.consumer;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the web service's public key.
 */
public interface EncryptionConsumer {

    String parseBase64EncodedRSAPublicKeyString(InputStream response) throws IOException;
}
