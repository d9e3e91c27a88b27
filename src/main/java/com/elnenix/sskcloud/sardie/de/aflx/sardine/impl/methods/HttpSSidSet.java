/*
 * Builds a bodiless SETSSIDINFO request that sends the caller's SSID value to the given URI in an
 * SSID header.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

public class HttpSSidSet extends HttpRequestBase {
    public static final String METHOD_NAME = "SETSSIDINFO";

    public HttpSSidSet(URI url, String SSid) {
        // The value is sent unchanged, with no format check.
        this.setHeader("SSID", SSid);
        setURI(url);
    }

    public HttpSSidSet(String url, String SSid) {
        this(URI.create(url), SSid);
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
