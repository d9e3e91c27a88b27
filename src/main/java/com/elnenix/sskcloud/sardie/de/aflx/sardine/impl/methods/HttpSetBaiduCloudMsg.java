/*
 * Builds a bodiless NETDISKINFOSET request that pairs a local directory with a net disk directory,
 * sent as the LocalDir and NetDiskDir headers.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * WEB sync update
 */

public class HttpSetBaiduCloudMsg extends HttpRequestBase {
    public static final String METHOD_NAME = "NETDISKINFOSET";

    public HttpSetBaiduCloudMsg(URI urI, String webMsg, String baiDuMsg) {
        // The first string maps to LocalDir and the second to NetDiskDir.
        this.setHeader("LocalDir", webMsg);
        this.setHeader("NetDiskDir", baiDuMsg);
        setURI(urI);
    }

    public HttpSetBaiduCloudMsg(String url, String webMsg, String baiDuMsg) {
        this(URI.create(url), webMsg, baiDuMsg);
    }
    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
