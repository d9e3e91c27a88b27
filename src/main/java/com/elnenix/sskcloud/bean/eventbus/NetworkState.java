package com.elnenix.sskcloud.bean.eventbus;

import org.apache.http.Header;

/**
 * Events about the connection to the box.
 */
public class NetworkState {

    /** Look for the box again. */
    public static class NetRefresh {
    }

    /** Connect through the remote relay. */
    public static class NetRemote {
    }

    /** Ask for a remote connection. */
    public static class RequestRemote {
    }

    /** End the remote session. */
    public static class RemoveRemote {
    }

    /** The box's Wi-Fi or hotspot settings changed: reconnect. */
    public static class SetHotspotNet {
    }

    /** Connection state to show in the status bar. */
    public static class NetWifiUI {
        private int i;

        public NetWifiUI(int i) {
            this.i = i;
        }

        public int getI() {
            return i;
        }
    }

    /** The box answered: its reply headers, a disk change (or null), its base url. */
    public static class NetSuccess {
        private Header[] headers;
        private UpdateData.DiskMove move;
        private String successUrl;
        private boolean showUI;

        public NetSuccess(Header[] headers, UpdateData.DiskMove move, String successUrl, boolean showUI) {
            this.headers = headers;
            this.move = move;
            this.successUrl = successUrl;
            this.showUI = showUI;
        }

        public Header[] getHeaders() {
            return headers;
        }

        public UpdateData.DiskMove getMove() {
            return move;
        }

        public String getSuccessUrl() {
            return successUrl;
        }

        public boolean isShowUI() {
            return showUI;
        }
    }
}
