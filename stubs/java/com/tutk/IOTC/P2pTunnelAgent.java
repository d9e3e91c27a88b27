// Plain stand-in for the TUTK P2P tunnel SDK's P2pTunnelAgent (com.tutk.IOTC, not served here; a
// relay service). A started tunnel listens on 127.0.0.1:8800 and relays each connection to the box,
// whose address is boxAddress (system property "p2p.box", default 127.0.0.1:80), whatever the UID.
// It takes the box's own admin password, asked from the box as the app asks it (PASSWDREQ with
// PassWDType MANAGE, answered in the PassWD header); another one gets the SDK's authentication error.
package com.tutk.IOTC;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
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

    private ServerSocket mServer;
    private Thread mAcceptThread;
    private final Set<Socket> mSockets = Collections.synchronizedSet(new HashSet<Socket>());

    /** @return 0 when the tunnel is up, else a negative error code */
    public synchronized int P2pTunnelStart(Context context, String uid, String password) {
        P2pTunnelAbort();
        final InetSocketAddress box = box();
        String boxPassword = adminPassword(box);
        if (boxPassword == null) {
            return ER_DEVICE_OFFLINE;
        }
        if (!boxPassword.equals(password)) {
            return ER_AUTH_FAILED;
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

    /** The box's admin password from its PassWD answer to PASSWDREQ; null when the box does not answer. */
    private static String adminPassword(InetSocketAddress box) {
        try (Socket s = new Socket()) {
            s.connect(box, 3000);
            s.setSoTimeout(5000);
            OutputStream out = s.getOutputStream();
            out.write(("PASSWDREQ /webdav HTTP/1.1\r\nHost: " + boxAddress + "\r\nPassWDType: MANAGE\r\nConnection: close\r\n\r\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            for (String line; (line = in.readLine()) != null && !line.isEmpty(); ) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equals("PassWD")) {
                    return line.substring(colon + 1).trim();
                }
            }
        } catch (IOException e) {
            // The box does not answer.
        }
        return null;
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
