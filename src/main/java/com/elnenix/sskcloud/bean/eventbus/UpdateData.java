package com.elnenix.sskcloud.bean.eventbus;

import java.io.File;

/**
 * Events about the disk, firmware and app updates and the automatic backup.
 */
public class UpdateData {

    /** A disk was removed (move true) or plugged in (move false). */
    public static class DiskMove {
        private boolean move;

        public DiskMove(boolean move) {
            this.move = move;
        }

        public boolean isMove() {
            return move;
        }
    }

    /** Firmware sent: start the update (main screen). */
    public static class FirWareUpdate {
    }

    /** Firmware sent: start the update (about screen). */
    public static class AboutFirWareUpdate {
    }

    /** Firmware update failed (main screen). */
    public static class FirWareUpdateError {
    }

    /** Firmware update failed (about screen). */
    public static class AboutFirWareUpdateError {
    }

    /** The network is back: go on with the firmware update. */
    public static class FirWareUpdateNet {
    }

    /** A firmware update was asked for. */
    public static class UploadFir {
    }

    /** Firmware upload progress in percent, with an optional message (main screen). */
    public static class FirWareUpdateSize {
        private int size;
        private String msg = "";

        public FirWareUpdateSize(int size) {
            this.size = size;
        }

        public FirWareUpdateSize(int size, String msg) {
            this.size = size;
            this.msg = msg;
        }

        public int getSize() {
            return size;
        }

        public String getMsg() {
            return msg;
        }
    }

    /** Firmware upload progress in percent, with an optional message (about screen). */
    public static class AboutFirWareUpdateSize {
        private int size;
        private String msg = "";

        public AboutFirWareUpdateSize(int size) {
            this.size = size;
        }

        public AboutFirWareUpdateSize(int size, String msg) {
            this.size = size;
            this.msg = msg;
        }

        public int getSize() {
            return size;
        }

        public String getMsg() {
            return msg;
        }
    }

    /** The new app was downloaded to apkFile; msg names the screen that asked ("main" or "about"). */
    public static class AppUpdate {
        private String msg;
        private File apkFile;

        public AppUpdate(String msg, File apkFile) {
            this.msg = msg;
            this.apkFile = apkFile;
        }

        public String getMsg() {
            return msg;
        }

        public File getApkFile() {
            return apkFile;
        }
    }

    /** (Re)start the automatic backup. */
    public static class UploadAut {
        private boolean net;

        public UploadAut(boolean net) {
            this.net = net;
        }

        public boolean isNet() {
            return net;
        }
    }
}
