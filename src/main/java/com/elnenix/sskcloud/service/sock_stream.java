/*
 * Static helpers for socket streams, which callers use through a return-code convention: 0
 * success, 1 closed or failed, 2 timed out. The stream and reader/writer getters log an
 * IOException and return null instead of throwing. recv(Socket, ...) loops until exactly the
 * requested number of bytes has arrived, with a short per-read timeout and a small retry budget.
 * recv(InputStream, ...) does a single read, and readStream waits until data is available.
 */
package com.elnenix.sskcloud.service;

import com.elvishew.xlog.XLog;
import com.elnenix.sskcloud.utils.LogUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class sock_stream {
    /**
     * Returns null when the stream cannot be obtained; recv uses the result without a null check.
     */
    public static InputStream getInputStream(Socket socket) {
        InputStream ips = null;

        try {
            ips = socket.getInputStream();
        } catch (IOException ex) {
            XLog.d(ex.getMessage());
        }

        return ips;
    }

    public static OutputStream getOutputStream(Socket socket) {
        OutputStream ops = null;

        try {
            ops = socket.getOutputStream();
        } catch (IOException ex) {
            XLog.d(ex.getMessage());
        }

        return ops;
    }

    /**
     * The reader and writer use the platform's default charset, since no charset is given.
     */
    public static BufferedReader getBufferedReader(Socket socket) {
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(
                    socket.getInputStream()));
        } catch (IOException e) {
            XLog.d(e.getMessage());
        }
        return br;
    }

    public static BufferedWriter getBufferedWriter(Socket socket) {
        BufferedWriter bw = null;
        try {
            bw = new BufferedWriter(new OutputStreamWriter(
                    socket.getOutputStream()));
        } catch (IOException e) {
            XLog.d(e.getMessage());
        }
        return bw;
    }

    /**
     * 获取server端通信接口返回的数据，存储在retBytes中，返回0表示成功；返回1表示socket是关闭的；返回2表示超时
     */
    public static int recv(Socket socket, byte[] retBytes, int lenth) {
        InputStream is = getInputStream(socket);
        int timeout_cnt = 0;
        int cur_len = 0;

        //接收整个数据的地方
        do {
            try {
                // Overrides any timeout the caller set, for this read and every later read on the
                // socket.
                socket.setSoTimeout(200);
                int tmpL=is.read(retBytes, cur_len, (lenth - cur_len));
                //如果是-1标识socket是关闭的
                if (-1 == tmpL) {
                    LogUtils.d("TAG","网速-----sock close!"+lenth);
                    return 1;
                }
                cur_len += tmpL;

                // Ends only when the full length has arrived, so the caller's buffer is complete
                // whenever this returns 0.
                if (cur_len >= lenth) { break; }
              } catch (SocketTimeoutException ex) {
                // Allows five timeouts of 200 ms, about one second of silence; the sixth returns
                // 2, and the bytes already read are kept in retBytes.
                if (timeout_cnt < 5) { timeout_cnt++; continue; }

                XLog.d("sock recv timeout!");
                return 2;
            } catch (SocketException ex) {
                LogUtils.d("TAG","--sock recv err = " + ex.getMessage());
                return 1;
            } catch (IOException ex) {
                LogUtils.d("TAG","++++io recv err = " + ex.getMessage());
                return 1;
            }
        } while (true);

        return 0;
    }

    /**
     * 等待流中有可读数据后一次性读出
     */
    public static byte[] readStream(InputStream in) throws Exception {
        // Spins without sleeping until available() is nonzero, then sizes the buffer to that
        // count.
        int count = 0;
        while (count == 0) {
            count = in.available();
        }
        byte[] b = new byte[count];
        in.read(b);
        return b;
    }

    /**
     * Returns 1 when there is no stream or when the write fails, including an
     * IndexOutOfBoundsException when len exceeds the buffer.
     */
    public static int send(Socket socket, byte[] buffer, int len) {
        OutputStream is = getOutputStream(socket);
        if (is == null) {
            return 1;
        }

        try {
            is.write(buffer, 0, len);
        } catch (IndexOutOfBoundsException e) {
            XLog.d(e.getMessage());
            return 1;
        } catch (IOException e) {
            XLog.d(e.getMessage());
            return 1;
        }

        return 0;
    }

    /**
     * A single read that may fill only part of the buffer; any read that is not -1 returns 0
     * without reporting how many bytes arrived.
     */
    public static int recv(InputStream is, byte[] buffer, int len) {
        int timeout_cnt = 0;

        while (true) {
            try {
                if (-1 == is.read(buffer, 0, len)) {
                    XLog.d("sock close!");
                    return 1;
                }
                return 0;
            } catch (SocketTimeoutException ex) {
                // Timeouts happen only if the stream's socket has SO_TIMEOUT set; 20 are retried,
                // and the 21st returns 2.
                if (timeout_cnt >= 20) {
                    XLog.d("sock recv timeout!");
                    return 2;
                }
                timeout_cnt++;
            } catch (SocketException ex) {
                XLog.d("sock recv err = " + ex.getMessage());
                return 1;
            } catch (IOException ex) {
                XLog.d("io recv err = " + ex.getMessage());
                return 1;
            }
        }
    }
    private static byte[] bytes;

}
