// Plain stand-in for the TUTK P2P tunnel SDK's P2pTunnelAgent (com.tutk.IOTC, not served here; a
// relay service). A started tunnel listens on 127.0.0.1:8800 and relays each connection to the box,
// whose address is boxAddress (system property "p2p.box", default 127.0.0.1:80), whatever the UID.
// The box accepts the password in devicePassword; another one gets the SDK's authentication error.
package com.tutk.IOTC;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class P2pTunnelAgent {

    /** The local end of the tunnel. */
    public static final int LOCAL_PORT = 8800;
    /** Wrong password. */
    public static final int ER_AUTH_FAILED = -30008;
    /** The local port cannot be opened. */
    public static final int ER_SYSTEM = -60;
    /** The box does not answer. */
    public static final int ER_DEVICE_OFFLINE = -1;

    /** host:port of the box the tunnel reaches; settable by tests. */
    public static volatile String boxAddress = System.getProperty("p2p.box", "127.0.0.1:80");
    /** The password the box expects; settable by tests. */
    public static volatile String devicePassword = "admin";

    private ServerSocket mServer;
    private Thread mAcceptThread;
    private final Set<Socket> mSockets = Collections.synchronizedSet(new HashSet<Socket>());

    /** @return 0 when the tunnel is up, else a negative error code */
    public synchronized int P2pTunnelStart(Context context, String uid, String password) {
        P2pTunnelAbort();
        if (password == null || !password.equals(devicePassword)) {
            return ER_AUTH_FAILED;
        }
        final InetSocketAddress box = box();
        try (Socket probe = new Socket()) {
            probe.connect(box, 3000);
        } catch (IOException e) {
            return ER_DEVICE_OFFLINE;
        }
        final ServerSocket server;
        try {
            server = new ServerSocket();
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), LOCAL_PORT));
        } catch (IOException e) {
            return ER_SYSTEM;
        }
        mServer = server;
        mAcceptThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        relay(server.accept(), box);
                    } catch (IOException e) {
                        // Closed by P2pTunnelAbort.
                    }
                }
            }
        }, "p2p-tunnel");
        mAcceptThread.start();
        return 0;
    }

    /** Closes the tunnel and every connection through it. */
    public synchronized void P2pTunnelAbort() {
        if (mServer != null) {
            close(mServer);
            mServer = null;
            // The port is only free once the thread blocked in accept has woken up.
            try {
                mAcceptThread.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        synchronized (mSockets) {
            for (Socket s : mSockets) {
                close(s);
            }
            mSockets.clear();
        }
    }

    private void relay(Socket client, InetSocketAddress box) {
        Socket upstream = new Socket();
        mSockets.add(client);
        mSockets.add(upstream);
        try {
            upstream.connect(box, 3000);
        } catch (IOException e) {
            close(client);
            close(upstream);
            return;
        }
        AtomicInteger running = new AtomicInteger(2);
        pump(client, upstream, running);
        pump(upstream, client, running);
    }

    /**
     * Copies one direction; its end is passed on as a half close. The sockets are closed when both
     * directions have ended, or at once on an error.
     */
    private void pump(final Socket from, final Socket to, final AtomicInteger running) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = from.getInputStream();
                    OutputStream out = to.getOutputStream();
                    byte[] buffer = new byte[16384];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        out.flush();
                    }
                    to.shutdownOutput();
                } catch (IOException e) {
                    close(from);
                    close(to);
                } finally {
                    if (running.decrementAndGet() == 0) {
                        close(from);
                        close(to);
                        mSockets.remove(from);
                        mSockets.remove(to);
                    }
                }
            }
        }, "p2p-pump").start();
    }

    private static InetSocketAddress box() {
        String address = boxAddress;
        int colon = address.lastIndexOf(':');
        return colon < 0 ? new InetSocketAddress(address, 80)
                : new InetSocketAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
    }

    private static void close(java.io.Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
