/*
 * Builds a bodiless ACCESSPWDSET request whose act header carries the caller's action string.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * Set password
 */

public class HttpSetPasslock extends HttpRequestBase {
    public static final String METHOD_NAME = "ACCESSPWDSET";

    public HttpSetPasslock(String url, String act) {
        this.setHeader("act", act);
        // Only a string constructor exists. URI.create throws IllegalArgumentException on a
        // malformed address.
        setURI(URI.create(url));
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
