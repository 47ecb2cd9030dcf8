/*
 * Supplies an SSLSocketFactory that wraps the platform default factory and passes each new socket
 * through a step that adds TLSv1.1 and TLSv1.2 to its enabled protocols. getSocketFactory builds a
 * fresh wrapper on each call. Every createSocket overload delegates to the default factory, then
 * hands the socket to setTLSEnabled before returning it. The wrapper holds no state beyond its
 * delegate.
 */
package coop.nisc.android.core.server;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class ConsumerSSLSocketFactory implements SecureSocketFactory {

    /**
     * Package-private, so code outside this package obtains instances through injection rather
     * than by calling the constructor.
     */
    @Inject
    ConsumerSSLSocketFactory() {
        super();
    }

    @Override
	public SSLSocketFactory getSocketFactory() {
		try {
			// Current using the default algorithm
			SSLSocketFactory sf = (SSLSocketFactory) SSLSocketFactory
					.getDefault();
			return new SSLSocketFactoryWrapper(sf);
		} catch (Exception ex) {
			// Any failure while obtaining or wrapping the default factory is rethrown as an
			// unchecked AssertionError, so callers need not handle a checked exception.
			throw new AssertionError(ex);
		}
	}

	private static final class SSLSocketFactoryWrapper extends SSLSocketFactory {
		private final SSLSocketFactory delegate;

		SSLSocketFactoryWrapper(final SSLSocketFactory delegate) {
			super();
			this.delegate = delegate;
		}

		@Override
		public String[] getDefaultCipherSuites() {
			return delegate.getDefaultCipherSuites();
		}

		@Override
		public String[] getSupportedCipherSuites() {
			return delegate.getDefaultCipherSuites();
		}

		@Override
		public Socket createSocket() throws IOException {
			return setTLSEnabled(delegate.createSocket());
		}

		@Override
		public Socket createSocket(final Socket s, final String host,
				final int port, final boolean autoClose) throws IOException {
			return setTLSEnabled(delegate.createSocket(s, host, port, autoClose));
		}

		@Override
		public Socket createSocket(final String host, final int port)
				throws IOException {
			return setTLSEnabled(delegate.createSocket(host, port));
		}

		@Override
		public Socket createSocket(final String host, final int port,
				final InetAddress localHost, final int localPort)
				throws IOException {
			return setTLSEnabled(delegate.createSocket(host, port, localHost,
					localPort));
		}

		@Override
		public Socket createSocket(final InetAddress host, final int port)
				throws IOException {
			return setTLSEnabled(delegate.createSocket(host, port));
		}

		@Override
		public Socket createSocket(final InetAddress address, final int port,
				final InetAddress localAddress, final int localPort)
				throws IOException {
			return setTLSEnabled(delegate.createSocket(address, port,
					localAddress, localPort));
		}

		/**
		 * Sockets that are not SSLSocket are returned unchanged. For an SSLSocket, the protocols
		 * already enabled keep their order, and each of the two TLS versions is appended only if
		 * it is missing; for example, {TLSv1} becomes {TLSv1, TLSv1.1, TLSv1.2}. Because the
		 * socket is changed in place and then returned, every createSocket overload gets the same
		 * protocol set.
		 */
		private static Socket setTLSEnabled(final Socket socket) {
			if (socket instanceof SSLSocket) {
				SSLSocket sslsocket = (SSLSocket) socket;
				String[] protocols = sslsocket.getEnabledProtocols();
				List<String> protList = new ArrayList<String>();
				Collections.addAll(protList, protocols);
				if (!protList.contains("TLSv1.1")) {
					protList.add("TLSv1.1");
				}
				if (!protList.contains("TLSv1.2")) {
					protList.add("TLSv1.2");
				}
				sslsocket.setEnabledProtocols((String[]) protList
						.toArray(new String[protList.size()]));
			}
			return socket;
		}

	}
}
