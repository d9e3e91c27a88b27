/*
 * Runs a TCP server that reads framed packets from each client and collects their bodies in a
 * queue for a playback listener. Every frame starts with an 8-byte header: three 0xFF bytes, a
 * command byte, a little-endian 16-bit body length, and two zero bytes. work() accepts one client
 * at a time and hands it to deal_client_socket, which calls get_pkg until the connection closes.
 * Bodies of command 2 go into a static queue shared by every instance, and the listener's play and
 * send callbacks fire from that path. The static and instance send_body, send_uid_body and
 * send_head methods build outgoing frames with the same header layout.
 */
package com.elnenix.sskcloud.service;

import android.content.Context;

import com.elvishew.xlog.XLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SocketUtils {

    private ServerSocket server;
    /**
     * Used as the port when an instance is built with the Context constructor, which binds
     * nothing.
     */
    private final int DEF_PORT = 9000;

    private int port = DEF_PORT;
    private Context context;

    /**
     * Backlog of pending connections, passed to bind only by the constructor that takes an
     * address.
     */
    private final int BLOCKLONG_NUM = 50;

    private InetAddress addr = null;
    private ExecutorService exec;
    /**
     * Static, so all instances share it; get_pkg fills it, and the listener drains it through play
     * or getConcurrentLinkedQueue.
     */
    private static LinkedBlockingQueue<byte[]> concurrentLinkedQueue = new LinkedBlockingQueue<>();
    private boolean flag;
    /**
     * Set to the time the first body is queued; flag is never cleared, so the 5-second send delay
     * is measured from the first packet this instance ever queued.
     */
    private long time;
    /**
     * Scratch write index shared by the frame builders; it holds the last index written, not a
     * length.
     */
    private int pos;
    public PlayListener mPlayListener;

    /**
     * play receives the shared queue once it holds 13 or more bodies; send is called at most once
     * per client connection.
     */
    public interface PlayListener {
        void play(LinkedBlockingQueue<byte[]> concurrentLinkedQueue);
        void send();
    }

    public SocketUtils(int port, InetAddress iNetAddress) {
        int proc_num = 0;

        try {
            this.port = port;
            this.addr = iNetAddress;

            server = new ServerSocket();
            server.setReuseAddress(true);
            // Binds only to the given local address, with a backlog of 50; setReuseAddress must
            // come before bind to take effect.
            server.bind(new InetSocketAddress(this.addr, this.port),
                    BLOCKLONG_NUM);

            proc_num = Runtime.getRuntime().availableProcessors();
            // With the default multiplier of 2, a 4-core device gets a pool of 8 threads.
            exec = Executors.newFixedThreadPool(this.exec_pool_size * proc_num);

        } catch (IOException ex) {
            XLog.d(ex.getMessage());
            // An IOException from socket setup becomes an unchecked IllegalStateException, so
            // callers must catch it to survive a port that is already taken.
            throw new IllegalStateException(ex);
        } finally {
            // The finally block also logs when setup failed; proc_num is then still 0.
            XLog.d("start server ...");
            XLog.d("port = " + this.port + ", proc_num = " + proc_num
                    + ", exec_pool_size = " + this.exec_pool_size);
        }
    }

    /**
     * Creates no server socket and no pool, so server and exec stay null and only the frame
     * builders can be used.
     */
    public SocketUtils(Context context) {
        this.context = context;

    }

    public SocketUtils(int port) {
        int proc_num = 0;

        try {
            this.port = port;

            server = new ServerSocket();
            server.setReuseAddress(true);
            // Binds to the wildcard address, so every local interface accepts connections.
            server.bind(new InetSocketAddress(this.port));

            proc_num = Runtime.getRuntime().availableProcessors();
            exec = Executors.newFixedThreadPool(this.exec_pool_size * proc_num);
        } catch (IOException ex) {
            XLog.d(ex.getMessage());
            throw new IllegalStateException(ex);
        } finally {
            try {
                // Logs the loopback address, not the address the socket is bound to.
                XLog.d("start server ... ip = "
                        + InetAddress.getByName("localhost").toString());
            } catch (UnknownHostException ex) {
                Logger.getLogger(SocketUtils.class.getName()).log(
                        Level.SEVERE, null, ex);
            }

            XLog.d("port = " + this.port + ", proc_num = " + proc_num
                    + ", exec_pool_size = " + this.exec_pool_size);
        }
    }

    // exec for process thread, cur_pool_size = proc_num * exec_pool_size;
    private final int EXEC_POOL_SIZE = 2;
    /**
     * Field initializers run before constructor bodies whatever their place in the source, so both
     * constructors see 2 here.
     */
    private int exec_pool_size = EXEC_POOL_SIZE;

    public void work() {
        try {
            // This timeout only limits accept, which then wakes every 3 seconds and logs instead
            // of blocking forever.
            server.setSoTimeout(3000);
        } catch (SocketException ex) {
            XLog.d("set time out!");
        }

        while (true) {
            try {
                Socket socket = server.accept();

                // The client is served on this thread, so no other connection is accepted until it
                // closes.
                deal_client_socket(socket);
            } catch (SocketTimeoutException ex) {
                XLog.d("accept time out!");
            } catch (IOException ex) {
                XLog.d(ex.getMessage());

                // Any accept error other than a timeout closes the server, stops the pool and ends
                // the loop for good.
                try {
                    server.close();

                    exec.shutdown();
                    exec.shutdownNow();
                } catch (IOException e) {
                    XLog.d(e.getMessage());


                }
                return;
            }
        }
    }

    /**
     * Reset to true for each connection, which lets send fire once per client.
     */
    private boolean sendFlag = true;
    // returns 1 once the connection has been closed or failed
    public int deal_client_socket(Socket socket) {
        int retval = -1;
        sendFlag = true;
        byte[] receive = new byte[128];

        // Both 0 (packet queued) and 2 (timeout or ignored packet) keep reading; only 1 (socket
        // closed or failed) ends the loop.
        do {
            retval = get_pkg(socket, receive);
        } while (1 != retval);

        return retval;
    }

    private boolean isflag = true;
    private byte[] pkg_head = new byte[8];

    // return : 0-成功，1-终止连接，2-超时或忽略该包
    private int get_pkg(Socket socket, byte[] receive) {
        int retval;
        // Returns 0 only when all 8 header bytes have arrived.
        int irecv = sock_stream.recv(socket, pkg_head, 8);
        if (0 != irecv) {
            // timeout or err may be return!
            if (1 == irecv) {
                try {
                    socket.close();
                } catch (IOException e) {
                    XLog.d(e.getMessage());

                }
            }
            XLog.d("出错   "+irecv);

            // err or close 1
            return irecv;
        }

        int containArray = containArray(pkg_head);

        // 不包含，没有接收到约定的指令，不发送数据
        if (-1 == containArray) {
            // The body of an unknown header is not read, so the next header read starts right
            // after these 8 bytes.
            return 2;
        }
        byte[] b;
        // Little-endian length, with bytes 4 and 5 read as unsigned: 0x10 and 0x02 give 16 + 2·256
        // = 528.
        int Length = getUnsignedByte(pkg_head[4]) + getUnsignedByte(pkg_head[5]) * 256;
        b = new byte[Length];

        irecv = sock_stream.recv(socket, b, (int) (Length));
        // err or close 1
        if (0 != irecv) {
            // timeout or err may be return!
            if (1 == irecv) {
                try {
                    socket.close();
                } catch (IOException e) {
                    XLog.d(e.getMessage());
                }
            }
            return irecv;
        }
        // Command 6 copies pkg_head[5] bytes from offset 1 when they fit, but the packet still
        // counts as ignored (2).
        if (6 == containArray) {
            if (isDataInBounds(b, 1, pkg_head[5])) {
                b = getData(b, 1, pkg_head[5]);
            }
//            忽略六
            return 2;
        } else if (5 == containArray) {
            // Command 5 uses the body's first byte as the count; the length check keeps an empty
            // body from being indexed.
            if (b.length > 0 && isDataInBounds(b, 1, b[0])) {
                b = getData(b, 1, b[0]);
            }
//            忽略五
            return 2;
        }

        try {
            // The queue is built without a capacity, so put does not wait for space.
            concurrentLinkedQueue.put(b);
            if (!flag) {
                time = System.currentTimeMillis();
                flag = true;
            }

            if (sendFlag) {
                // After 5000 ms have passed since the first queued body, the next packet fires
                // send, and sendFlag blocks it for the rest of this connection.
                if (System.currentTimeMillis() - time >= 5000) {
                    sendFlag = false;
                    mPlayListener.send();
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        XLog.d("++++Queue+++++   " + concurrentLinkedQueue.size());
        // play runs on every packet while 13 or more bodies are queued, so the listener has to
        // drain the queue to stop the calls.
        if (concurrentLinkedQueue.size() >= 13) {
            XLog.d("+++++++++"
            );
                mPlayListener.play(concurrentLinkedQueue);
        }

        retval = 0;

        return retval;
    }

    /**
     * The count is a signed byte, so a value of 0x80 or more is negative and rejected: b[0] = 0xC8
     * is -56, so this returns false.
     */
    private boolean isDataInBounds(byte[] b, int i, int pkgHead) {
        return pkgHead >= 0 && i >= 0 && i + pkgHead <= b.length;
    }

    /**
     * Copies pkgHead bytes starting at offset i; callers check the range first with
     * isDataInBounds.
     */
    private byte[] getData(byte[] b, int i, int pkgHead) {
        byte[] b5 = new byte[pkgHead];
        for (int i2 = 0; i2 < b5.length; i2++) {
            b5[i2] = b[i2 + i];
        }
        return b5;
    }

    /**
     * Moves up to five bodies into a new queue; poll gives null on an empty queue, and
     * LinkedBlockingQueue.add throws NullPointerException for null, so at least five must be
     * waiting.
     */
    public static LinkedBlockingQueue<byte[]> getConcurrentLinkedQueue() {
        LinkedBlockingQueue<byte[]> byteArrayOutputStream = new LinkedBlockingQueue<>();
        for (int i = 0; i < 5; i++) {
            byteArrayOutputStream.add(concurrentLinkedQueue.poll());
        }
        return byteArrayOutputStream;
    }

    public void setPlayListener(PlayListener playListener) {
        this.mPlayListener = playListener;
    }

    /**
     * 判断包头 ff ff ff 之后的指令类型，不匹配时返回 -1
     */
    public int containArray(byte[] s) {
        // Bytes 0–2 equal to -1 are 0xFF; s must be at least 4 bytes long.
        if (s[0] == -1 && s[1] == -1 && s[2] == -1 && s[3] == 2) {
            return 2;
        } else if (s[0] == -1 && s[1] == -1 && s[2] == -1 && s[3] == 5) {
            return 5;
        } else if (s[0] == -1 && s[1] == -1 && s[2] == -1 && s[3] == 6) {
            return 6;
        }
        return -1;
    }

    /**
     * The length argument goes into the header as given and is not checked against
     * str_byte.length.
     */
    public static byte[] send_body(int cmd, int length, byte[] str_byte) {
        byte[] send_uid = new byte[8 + str_byte.length];
        send_uid[0] = -1;
        send_uid[1] = -1;
        send_uid[2] = -1;
        send_uid[3] = (byte) cmd;
        send_uid[4] = (byte) (length & 0xff);
        // High byte of the length: for 300 (0x012C), byte 4 is 0x2C and byte 5 is 0x01.
        send_uid[5] = (byte) ((byte) (length >> 8) & 0xff);
        send_uid[6] = 0;
        send_uid[7] = 0;
        for (int i = 0; i < str_byte.length; i++) {
            send_uid[8 + i] = str_byte[i];
        }
        return send_uid;
    }

    /**
     * Builds a 70-byte command-2 frame with fixed slots: uuid at offset 8 (30 bytes), uid at 38
     * (16 bytes), session at 54 (16 bytes); unused slot bytes stay zero.
     */
    public byte[] send_body(String uuid, String uid, String sessionString) {
        int length = 62;
        byte[] single_head = send_head(2, length);
        byte[] uuidb = uuid.getBytes();
        byte[] uidb = uid.getBytes();
        byte[] sessionStringb = sessionString.getBytes();
        // A string longer than its slot runs into the next slot; a session longer than 16 bytes
        // throws ArrayIndexOutOfBoundsException.
        byte[] huidfu = new byte[8 + length];
        for (int i = 0; i < 8; i++) {
            huidfu[i] = single_head[i];
        }
        for (int i = 0; i < uuidb.length; i++) {
            pos = i + 8;
            huidfu[pos] = uuidb[i];
        }
        for (int i = 0; i < uidb.length; i++) {
            pos = i + 8 + 30;
            huidfu[pos] = uidb[i];
        }
        for (int i = 0; i < sessionStringb.length; i++) {
            pos = i + 8 + 30 + 16;
            huidfu[pos] = sessionStringb[i];
        }
        return huidfu;
    }

    /**
     * Command-6 header with length 0, followed by a 30-byte slot; more than 30 input bytes throws
     * ArrayIndexOutOfBoundsException.
     */
    public byte[] send_uid_body(byte[] request_level) {
        byte[] single_head = {-1, -1, -1, 6, 0, 0, 0, 0};
        byte[] huidfu = new byte[8 + 30];
        for (int i = 0; i < 8; i++) {
            huidfu[i] = single_head[i];
        }
        for (int i = 0; i < request_level.length; i++) {
            pos = i + 8;
            huidfu[pos] = request_level[i];
        }
        return huidfu;
    }

    public int getUnsignedByte(byte data) {      //将data字节型数据转换为0~255 (0xFF 即BYTE)。
        return data & 0xFF;
    }

    /**
     * For uid 2 and length 62, this gives FF FF FF 02 3E 00 00 00.
     */
    public static byte[] send_head(int uid, int length) {
        byte[] single_head = {-1, -1, -1, (byte) uid, (byte) (length & 0xff), (byte) ((byte) (length >> 8) & 0xff), 0, 0};
        return single_head;
    }

}
