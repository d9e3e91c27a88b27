/*
 * Supplies TLS sockets to the HTTP client from one lazily built instance, whose SSLContext is
 * given a trust manager whose checks do nothing. getDefault creates that instance once and hands
 * it out. The two createSocket methods pass through to the context's socket factory: one makes a
 * new unconnected socket, the other lays TLS over a socket that is already connected.
 * connectSocket binds and connects a socket using the timeouts read from HttpParams.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * HTTPS socket factory that accepts every certificate and host name: the box (or the P2P
 * tunnel to it) serves a self-signed certificate. Built on the socket-factory interface alone,
 * which Android's own org.apache.http classes and HttpClient 4.5 share.
 */
public class TrustAllSSLSocketFactory implements LayeredSocketFactory {

    private static TrustAllSSLSocketFactory instance;
    private final javax.net.ssl.SSLSocketFactory factory;

    /**
     * Throws GeneralSecurityException when no "TLS" SSLContext is available; getDefault rethrows
     * it as IllegalStateException.
     */
    private TrustAllSSLSocketFactory() throws GeneralSecurityException {
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered, and a null SecureRandom means
        // the default source. Both check methods return without throwing, so any chain passes.
        context.init(null, new TrustManager[]{new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                // An empty array, not null: no list of accepted issuers is offered.
                return new X509Certificate[0];
            }
        }}, null);
        factory = context.getSocketFactory();
    }

    /**
     * Synchronized so that two threads making the first call at the same time still build only one
     * instance.
     */
    public static synchronized TrustAllSSLSocketFactory getDefault() {
        if (instance == null) {
            try {
                instance = new TrustAllSSLSocketFactory();
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    @Override
    public Socket createSocket() throws IOException {
        return factory.createSocket();
    }

    @Override
    public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress, int localPort,
                                HttpParams params) throws IOException {
        // A null sock means the caller wants a fresh, unconnected socket from this factory.
        Socket socket = sock != null ? sock : createSocket();
        // Binds only when a local address or port is given. Math.max turns a negative port into 0,
        // so the system picks one: localAddress null with localPort 8080 binds the wildcard
        // address on 8080.
        if (localAddress != null || localPort > 0) {
            socket.bind(new InetSocketAddress(localAddress, Math.max(localPort, 0)));
        }
        // A connection timeout of 0 in params makes connect wait without limit.
        socket.connect(new InetSocketAddress(host, port), HttpConnectionParams.getConnectionTimeout(params));
        // Set after connecting, so it governs reads only, not the connect.
        socket.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
        return socket;
    }

    @Override
    public boolean isSecure(Socket sock) {
        // Only SSLSocket instances count as secure; a plain socket passed in reports false.
        return sock instanceof SSLSocket;
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // With autoClose true, closing the returned TLS socket also closes the wrapped socket.
        return factory.createSocket(socket, host, port, autoClose);
    }
}
