/*
 * Builds a TLS socket factory for the Apache HTTP client that trusts both the platform's default
 * trust store and a caller-supplied key store. The constructor wraps both stores in a
 * KeyStoresTrustManagerEX and initialises its own SSLContext with it. The socket-creating
 * overrides use that context instead of the superclass's. A server chain is accepted as soon as
 * any combined X509 trust manager accepts it, and layered sockets are checked against the host
 * name before they are returned.
 */
package com.calvirio.sdk.utils;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class SSLSocketFactoryEx extends SSLSocketFactory {

    private static final String TAG = SSLSocketFactoryEx.class
            .getName();
    /**
     * Initialised before the constructor body runs; getInstance can throw
     * NoSuchAlgorithmException, which is why the constructor declares it.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public SSLSocketFactoryEx(KeyStore truststore)
            throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        super(truststore);

        TrustManager[] tm = new TrustManager[] { new KeyStoresTrustManagerEX(
                truststore)
        };
        // With no key managers, no client certificate is offered; a null SecureRandom lets the
        // provider choose its default.
        sslContext.init(null, tm, null);
    }

    public Socket createSocket() throws IOException {
        // Returns an unconnected socket from this class's context, so it uses the combined trust
        // managers and not the superclass's.
        return this.sslContext.getSocketFactory().createSocket();
    }

    public Socket createSocket(Socket socket, String host, int port,
                               boolean autoClose) throws IOException {
        SSLSocket sslSocket = (SSLSocket) this.sslContext.getSocketFactory().createSocket(socket, host,
                port, autoClose);
        // Throws an IOException when the certificate does not match host, so the socket is
        // returned only after the name check passes.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }

    public static class KeyStoresTrustManagerEX implements X509TrustManager {

        protected ArrayList<X509TrustManager> x509TrustManagers = new ArrayList<X509TrustManager>();

        /**
         * Index 0 of x509TrustManagers always comes from the platform default factory, followed by
         * the managers of each extra key store in argument order. Any setup failure is rethrown
         * unchecked.
         */
        protected KeyStoresTrustManagerEX(final KeyStore... additionalkeyStores) {
            final ArrayList<TrustManagerFactory> factories = new ArrayList<TrustManagerFactory>();

            try {
                // The default Trustmanager with default keystore
                final TrustManagerFactory original = TrustManagerFactory
                        .getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // The cast selects the KeyStore overload, and null makes the factory use the
                // system default trust store.
                original.init((KeyStore) null);
                factories.add(original);


                for (KeyStore keyStore : additionalkeyStores) {
                    final TrustManagerFactory additionalCerts = TrustManagerFactory
                            .getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    additionalCerts.init(keyStore);
                    factories.add(additionalCerts);
                }

            } catch (Exception e) {
                throw new RuntimeException(e);
            }


            for (TrustManagerFactory tmf : factories) {
                TrustManager[] trustManagers = tmf.getTrustManagers();

                for (final TrustManager tm : trustManagers) {
                    if (tm instanceof X509TrustManager) {
                        x509TrustManagers.add((X509TrustManager) tm);
                    }
                }
            }

            // Guarantees that x509TrustManagers.get(0) in checkClientTrusted cannot fail.
            if (x509TrustManagers.size() == 0) {
                throw new RuntimeException("Couldn't find any X509TrustManagers");
            }
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            // Client chains are judged only by the first manager, which is built from the platform
            // default store.
            final X509TrustManager tm = x509TrustManagers.get(0);
            tm.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {

            // Accept the chain as soon as any of the trust managers accepts it
            for (X509TrustManager tm : x509TrustManagers) {
                try {
                    tm.checkServerTrusted(chain, authType);
                    // One acceptance ends the check; a rejection is swallowed so that the next
                    // manager gets a turn.
                    return;
                } catch (CertificateException e) {
                }
            }
            // Reached only when every manager rejected the chain; the exception carries no
            // message.
            throw new CertificateException();
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            final ArrayList<X509Certificate> list = new ArrayList<X509Certificate>();
            for (X509TrustManager tm : x509TrustManagers) {
                // Issuers are concatenated in manager order, and duplicates are kept.
                list.addAll(Arrays.asList(tm.getAcceptedIssuers()));
            }
            return list.toArray(new X509Certificate[list.size()]);
        }
    }

}
