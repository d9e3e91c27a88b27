/*
 * Fetches one remote picture over a plain socket as a background task. doInBackground maps the
 * resource path to a server path, sends it as a type-10 request and calls get_pkg repeatedly until
 * it returns 3 for the end packet or 1 for a connection or write failure. Each packet has an
 * 8-byte header with the type in byte 3 and a little-endian body length in bytes 4 and 5. Data
 * bodies lose their first byte and are appended to the file, and after every fifteenth data packet
 * the prebuilt ret_pkg header is sent back. On failure the partial file is deleted, and the task
 * returns null either way.
 */
package com.elnenix.sskcloud.download;

import android.content.Context;

import com.elvishew.xlog.XLog;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.DavResource;
import com.elnenix.sskcloud.service.SocketUtils;
import com.elnenix.sskcloud.service.sock_stream;
import com.elnenix.sskcloud.ui.base.BaseAsyncTask;
import com.elnenix.sskcloud.utils.LogUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class DownPicTask extends BaseAsyncTask<Object, Object, Object> {
    private String mDownloadUrl;
    private DavResource resource;
    private byte[] pkg_head = new byte[8];
    /**
     * 8192 bytes, the largest body get_pkg is meant to read into this reused buffer.
     */
    private byte[] pkg_data = new byte[1024 * 8];
    /**
     * Filled in at the start of doInBackground as three 0xff bytes followed by type 11, with the
     * length bytes left at zero.
     */
    private byte[] ret_pkg;
    private int count = 0;
    private Context context;

    public DownPicTask(Context context, DavResource orginName) {
        this.resource = orginName;
        this.context = context;
    }

    @Override
    protected Object doInBackground(Object... objects) {
        ret_pkg = new byte[8];
        ret_pkg[0] = (byte) 0xff;
        ret_pkg[1] = (byte) 0xff;
        ret_pkg[2] = (byte) 0xff;
        ret_pkg[3] = (byte) 11;
        mDownloadUrl = RequestConstant.mUrl + RequestConstant.mCacheDown;
        Socket cli_fd = null;
        InputStream input = null;
        OutputStream output = null;
        String title = resource.getPath();
        String root_path = "/tmp/run/mountd";
        // Replaces the first seven characters of the resource path with the mount root:
        // "/webdav/x.png" becomes "/tmp/run/mountd/x.png". A path shorter than seven characters
        // throws here, outside the try block.
        String path = root_path + title.substring(7, title.length());
        byte[] send_buf = path.getBytes();
        File downloaded = null;
        try {
            File file = new File(mDownloadUrl, resource.getName());
            // Throws before any file exists if the resource name would resolve outside the
            // download directory.
            checkInsideDir(mDownloadUrl, file);
            // Any earlier copy is replaced by an empty file, because packets are only ever
            // appended.
            if (!file.exists()) {
                file.createNewFile();
            } else {
                file.delete();
                file.createNewFile();
            }
            // This is set only after the name check has passed and the file has been created, so
            // the catch block never deletes a path outside the download directory.
            downloaded = file;
            String host;
            String SERVER_ADDRESS = RequestConstant.SuccessUrl;
            SERVER_ADDRESS = SERVER_ADDRESS.replace("http://", "");
            SERVER_ADDRESS = SERVER_ADDRESS.replace("/webdav", "");
            if (SERVER_ADDRESS.contains(":")) {
                String[] ips = SERVER_ADDRESS.split(":");
                host = ips[0];
            } else {
                host = SERVER_ADDRESS;
            }
            cli_fd = new Socket(host, RequestConstant.localMapPort);
            cli_fd.setTcpNoDelay(true);
            cli_fd.setSendBufferSize(1024 * 4);
            cli_fd.setReceiveBufferSize(1024 * 4);
            cli_fd.setKeepAlive(true);
            cli_fd.setSoTimeout(30 * 1000);
            output = cli_fd.getOutputStream();
            // The request is the server-side path, sent as a type-10 packet built by
            // SocketUtils.send_body.
            output.write(SocketUtils.send_body((byte) 10, send_buf.length, send_buf));
            input = cli_fd.getInputStream();
            int retus;
            long start = System.currentTimeMillis();
            LogUtils.d("TAG", path + "-----socket下载----" + resource.getContentLength());
            // Loops on every result except 1 and 3, so unknown packet types (2) and error packets
            // are skipped. Only 3, the end packet, lets the method finish without the exception
            // below.
            do {
                retus = get_pkg(cli_fd, output, file.getPath());
            } while ((1 != retus) && (3 != retus));
            if (3 != retus) {
                throw new IOException("Download incomplete: " + resource.getName());
            }
            LogUtils.d("TAG", file.getName() + "---写入完成" + (System.currentTimeMillis() - start));
        } catch (Exception e) {
            XLog.e("picture download failed", e);
            if (downloaded != null) {
                downloaded.delete();
            }
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
                if (cli_fd != null) {
                    cli_fd.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;

    }

    /**
     * Handles one packet. It returns 0 after a data or error packet, 2 for an unknown type, 3 for
     * the end packet and 1 if appending to the file fails; a non-zero recv code is returned as is,
     * after the socket is closed when that code is 1.
     */
    private int get_pkg(Socket cli_fd, OutputStream output, String mVideoUrl) {
        int ret = sock_stream.recv(cli_fd, pkg_head, 8);
        if (0 != ret) {
            if (1 == ret) {
                try {
                    cli_fd.close();
                } catch (IOException e) {
                    XLog.d(e.getMessage());
                }
            }
            LogUtils.d("TAG", "出错   " + ret);
            return ret;
        }
        int mtype = -1;
        switch (pkg_head[3]) {
            case 11:
                // 文件
                mtype = 11;
                break;
            case 12:
                // 结束
                mtype = 12;
                break;
            case 13:
                // 出错
                mtype = 13;
                break;
            default:
                // 包类型有错
                return 2;

        }
        // Unsigned little-endian length: bytes 0x00 and 0x20 give 0 + 32 * 256 = 8192, which
        // exactly fills pkg_data.
        int body_len = getUnsignedByte(pkg_head[4]) + getUnsignedByte(pkg_head[5]) * 256;
        ret = sock_stream.recv(cli_fd, pkg_data, body_len);
        if (0 != ret) {
            if (1 == ret) {
                try {
                    cli_fd.close();
                } catch (IOException e) {
                    XLog.d(e.getMessage());
                }
            }
            return ret;
        }

        // Writes straight from pkg_data starting at offset 1, so the first body byte is skipped
        // without a copy; a 100-byte body appends 99 bytes.
        if (11 == mtype) {
            OutputStream out = null;
            try {
                // Append mode puts each chunk after the previous one, and the finally block closes
                // the stream even when the write fails.
                FileOutputStream s = new FileOutputStream(mVideoUrl, true);
                out = new BufferedOutputStream(s);
                out.write(pkg_data, 1, body_len - 1);
                out.flush();
            } catch (IOException e1) {
                e1.printStackTrace();
                return 1;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            }

            count = count + 1;
            // After the fifteenth data packet, ret_pkg is sent back and the counter restarts; a
            // failed send is only printed and leaves count unreset.
            if (count == 15) {
                try {
                    output.write(ret_pkg);
                    count = 0;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (12 == mtype) {
            return 3;
        }
        return 0;
    }

    /**
     * Returns 11, 12 or 13 when the header starts with three 0xff bytes (each read as -1) followed
     * by that type, and -1 otherwise, including for a different prefix.
     */
    public int containArray(byte[] target) {
        if (target[0] == -1 && target[1] == -1 && target[2] == -1 && target[3] == 11) {
            //数据
            return 11;
        }
        if (target[0] == -1 && target[1] == -1 && target[2] == -1 && target[3] == 12) {
            //流结束
            return 12;
        }
        if (target[0] == -1 && target[1] == -1 && target[2] == -1 && target[3] == 13) {
            //错误
            return 13;
        }
        return -1;
    }

    /**
     * Appends length-1 bytes starting at offset 1, skipping the first byte as get_pkg does; errors
     * are only printed.
     */
    public static void write(String mTempVideoUrl, byte[] bytes, int length) {
        try {
            FileOutputStream out = new FileOutputStream(mTempVideoUrl, true);
            out.write(bytes, 1, length - 1);
            out.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    public int getUnsignedByte(byte b) {
        return b & 0xFF;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison, and the trailing
     * separator keeps a sibling such as "cache2" from matching a base named "cache".
     */
    private static void checkInsideDir(String dir, File file) throws IOException {
        String basePath = new File(dir).getCanonicalPath();
        String filePath = file.getCanonicalPath();
        if (!filePath.startsWith(basePath + File.separator)) {
            throw new IOException("File name outside download directory: " + file.getName());
        }
    }
}
