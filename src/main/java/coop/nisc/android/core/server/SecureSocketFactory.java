/*
 * Abstracts where callers obtain the SSLSocketFactory for secure connections.
 */
package coop.nisc.android.core.server;

import javax.net.ssl.SSLSocketFactory;

public interface SecureSocketFactory {

	SSLSocketFactory getSocketFactory();
}
