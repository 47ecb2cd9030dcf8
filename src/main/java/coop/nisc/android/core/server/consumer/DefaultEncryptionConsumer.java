/*
 * Reads a response stream into one string and cuts out the text between the PEM public-key header
 * and footer markers, returning that base64 body. A read failure is logged and gives null, and
 * both readers are closed in the finally block.
 */
package coop.nisc.android.core.server.consumer;

import coop.nisc.android.core.log.impl.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.inject.Inject;

public class DefaultEncryptionConsumer implements EncryptionConsumer {

    // -----------------------------------------------------------------------------------------
    // Class variables
    // -----------------------------------------------------------------------------------------
    private static final String BEG_PUB_KEY = "-----BEGIN PUBLIC KEY-----";
    private static final String END_PUB_KEY = "-----END PUBLIC KEY-----";


    // -----------------------------------------------------------------------------------------
    // Constructor
    // -----------------------------------------------------------------------------------------

    @Inject
    DefaultEncryptionConsumer() {
    }


    // -----------------------------------------------------------------------------------------
    // EncryptionConsumer method implementations
    // -----------------------------------------------------------------------------------------

    @Override
    public String parseBase64EncodedRSAPublicKeyString(InputStream response) throws IOException {
        InputStreamReader isr = new InputStreamReader(response);
        BufferedReader reader = new BufferedReader(isr);
        String pubKey = null;
        try {

            String line = reader.readLine();
            StringBuilder builder = new StringBuilder();
            while (line != null) {
                // Lines are joined with no separator, so line breaks inside the key body are
                // dropped and the result is one continuous base64 run.
                builder.append(line);
                line = reader.readLine();
            }
            String b64 = builder.toString();

            // Remove header/footer
            int start = b64.indexOf(BEG_PUB_KEY);
            int end = b64.indexOf(END_PUB_KEY);
            // A missing header makes the cut start at 0. A header found at index 0 moves the start
            // past its 26 characters, to index 26.
            start = start > -1 ? start + BEG_PUB_KEY.length() : 0;
            // A missing footer keeps everything up to the end of the joined text.
            end = end > -1 ? end : b64.length();
            pubKey = b64.substring(start, end);

        } catch (IOException e) {
            // A read error is swallowed here, so the caller gets null. An IOException thrown while
            // closing in finally still reaches the caller.
            Logger.e(DefaultEncryptionConsumer.class, "Unable to load RSA public key", e);
        } finally {
            isr.close();
            reader.close();
        }

        return pubKey;
    }
}
