/*
 * Android service that, once started, connects as a TCP client to the host given in
 * RequestConstant.SuccessUrl and turns incoming 8-byte command headers into EventBus events.
 * onStartCommand promotes the service to the foreground on Android 8+, then startServerAsync
 * replaces any earlier worker with a new thread that runs doProcSync. The worker and
 * stopServerAsync share the socket and worker fields under the service's lock, so a superseded
 * thread drops its connection instead of publishing it. RequestConstant.isEnable is static state
 * that keeps the read loop running and decides whether stopServerAsync does anything. Command 8
 * posts DiskMove(false), command 9 posts DiskMove(true), and a fixed acknowledgement header is
 * written after every eight reads.
 */
package com.elnenix.sskcloud.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.elnenix.sskcloud.R;
import com.elvishew.xlog.XLog;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.bean.eventbus.UpdateData;
import com.elnenix.sskcloud.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class UInfoService extends Service {
    public final String TAG = "";

    /**
     * A Binder subclass with no methods, so bound clients get a handle but cannot call into the
     * service.
     */
    Binder mBinder = new Binder();

    protected class Binder extends android.os.Binder {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private Socket socket;
    private WebConfig webConfig;
    private ExecutorService threadPool;
    private volatile Thread worker;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        webConfig = new WebConfig();
        webConfig.setPort(9000);
        webConfig.setMaxParallels(10);
        threadPool = Executors.newCachedThreadPool();
        // Started with startForegroundService on Android 8+, so it must show its notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an id that already exists is accepted, so doing it on every
            // start is harmless.
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel("channel_box", "box", NotificationManager.IMPORTANCE_LOW));
            startForeground(1, new Notification.Builder(this, "channel_box")
                    .setSmallIcon(R.drawable.ic_launcher).setContentTitle(getString(R.string.app_name)).build());
        }
        startServerAsync();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            stopServerAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void startServerAsync() {
        // Set before stopServerAsync is called, because stopServerAsync returns at once while the
        // flag is false.
        RequestConstant.isEnable = true;
        try {
            stopServerAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
        LogUtils.d("TAG", "----startServerAsync-------9000:");
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                doProcSync();
            }
        });
        // Assigned before start so the new thread passes its own identity check in doProcSync.
        worker = t;
        t.start();
    }

    public void stopServerAsync() throws IOException {
        if (!RequestConstant.isEnable) {
            return;
        }
        // Shares this lock with doProcSync, so a socket cannot be published after the stop has
        // cleared worker.
        synchronized (this) {
            worker = null;
            if (socket != null) {
                // Closing the socket makes a blocked read in the old worker fail; get_pkg then
                // returns 1 and the loop ends.
                socket.close();
                socket = null;
            }
        }
    }

    private byte[] ret_pkg;
    private int count;

    private void doProcSync() {
        Socket sock = null;
        OutputStream out = null;
        try {
            // Acknowledgement frame FF FF FF 01 followed by four zero bytes.
            ret_pkg = new byte[8];
            ret_pkg[0] = -1;
            ret_pkg[1] = -1;
            ret_pkg[2] = -1;
            ret_pkg[3] = 1;
            String mSuccessUrl = RequestConstant.SuccessUrl.replace("http://", "").replace("/webdav", "");
            if (mSuccessUrl.contains(":")) {
                mSuccessUrl = mSuccessUrl.split(":")[0];
            }
            // Connects outside the lock, because the connect call can block.
            sock = new Socket(mSuccessUrl, RequestConstant.localMapPort);
            synchronized (this) {
                // If another startServerAsync or a stop ran while this thread was connecting, this
                // thread quits, and finally closes its socket.
                if (Thread.currentThread() != worker) {
                    return;
                }
                socket = sock;
            }
            sock.setTcpNoDelay(true);
            sock.setSendBufferSize(4096);
            sock.setReceiveBufferSize(4096);
            sock.setKeepAlive(true);
            // recv sets the read timeout to 200 ms on every call, so this 30-second value is
            // replaced on the first read.
            sock.setSoTimeout(30000);   // 这里开始超时
            out = sock.getOutputStream();
            while (RequestConstant.isEnable) {
                int retval = get_pkg(sock);
                // Counts every read attempt, including timeouts (2), so the acknowledgement goes
                // out after every eighth attempt, not after every eighth command.
                count++;
                if (1 == retval) {
                    break;
                }
                if (count == 8) {
                    count = 0;
                    try {
                        out.write(ret_pkg);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (sock != null) {
                    sock.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private byte[] pkg_head = new byte[8];

    /**
     * Reads only the header; commands 8 and 9 carry no body.
     */
    private int get_pkg(Socket socket) {
        int irecv = recv(socket, pkg_head, 8);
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
        switch (pkg_head[3]) {
            case 0x08:
                EventBus.getDefault().post(new UpdateData.DiskMove(false));
                break;
            case 0x09:
                EventBus.getDefault().post(new UpdateData.DiskMove(true));
                break;
            default:
                // Any other command is reported as ignored, and the header buffer is kept for the
                // next read.
                return 2;
        }
        LogUtils.d("TAG", "----得到的指令---" + pkg_head[3]);
        // A fresh buffer after each handled command, so no old bytes carry over.
        pkg_head = new byte[8];
        return 0;
    }

    /**
     * 获取server端通信接口返回的数据，存储在retBytes中，返回0表示成功；返回1表示socket是关闭的；返回2表示超时
     */
    public static int recv(Socket socket, byte[] retBytes, int lenth) {
        InputStream is = sock_stream.getInputStream(socket);
        int timeout_cnt = 0, cur_len = 0;
        //接收整个数据的地方
        do {
            try {
                socket.setSoTimeout(200);   // 这里开始超时
                int tmpL = is.read(retBytes, cur_len, (lenth - cur_len));
                //如果是-1标识socket是关闭的
                if (-1 == tmpL) {
                    return 1;
                }
                cur_len += tmpL;
                if (cur_len >= lenth)
                    break;
            } catch (SocketTimeoutException ex) {
                // Five timeouts of 200 ms are retried, and the sixth returns 2; bytes already read
                // stay in place, and the timeout count is not reset when data arrives.
                if (timeout_cnt < 5) {
                    timeout_cnt++;
                    continue;
                }
                XLog.d("sock recv timeout!");
                return 2;
            } catch (SocketException ex) {
                LogUtils.d("TAG", "--sock recv err = " + ex.getMessage());
                return 1;
            } catch (IOException ex) {
                LogUtils.d("TAG", "++++io recv err = " + ex.getMessage());
                return 1;
            }
        } while (true);
        return 0;
    }

    /**
     * Sends a greeting, then echoes every chunk it receives back to the peer and logs it as UTF-8
     * text, until the peer closes the stream or an IOException occurs.
     */
    private void onAcceptRemotePeer(Socket socket) {
        try {
            //建立连接后获得输出流
            OutputStream outputStream = socket.getOutputStream();
            String message = "connected successful";
            outputStream.write(message.getBytes());
            InputStream inputStream = socket.getInputStream();
            byte[] buffer = new byte[4096];
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                String text = new String(buffer, 0, len, "UTF-8");
                Log.i("String", text);
                socket.getOutputStream().write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
