/*
 * Builds a bodiless SETSECDIRPWD request that passes the caller's key value to the given URI in a
 * single header.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * Privacy Catalog set key
 */

public class HttpPrivacySetkey extends HttpRequestBase {
    public static final String METHOD_NAME = "SETSECDIRPWD";

    public HttpPrivacySetkey(URI uri, String Pwd) {
        this.setHeader("pwd ", Pwd);
        setURI(uri);
    }

    public HttpPrivacySetkey(String uri, String Pwd) {
        // Parses the string with URI.create before delegating, so a malformed address throws
        // IllegalArgumentException.
        this(URI.create(uri), Pwd);
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
