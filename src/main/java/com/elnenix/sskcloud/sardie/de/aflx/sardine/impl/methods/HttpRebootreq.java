/*
 * Builds a bodiless SYS_RESTART request to the given URI with a fixed Delay-Time header.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * Reboot request with a delay time
 */

public class HttpRebootreq extends HttpRequestBase {
    public static final String METHOD_NAME = "SYS_RESTART";

    public HttpRebootreq(URI url) {
        // The delay is hard-coded to "20" and no constructor accepts another value, so a different
        // value means calling setHeader after construction.
        this.setHeader("Delay-Time", "20");
        setURI(url);
    }

    public HttpRebootreq(String url) {
        this(URI.create(url));
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
