/*
 * Builds a request with no body and no headers that sends only the custom APPCONNECT verb to the
 * given URI.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

public class ScanBoxIp extends HttpRequestBase {

    public final static String METHOD_NAME = "APPCONNECT";

    public ScanBoxIp(URI uri) {
        super();
        setURI(uri);
    }

    /**
     * URI.create throws on a malformed url string.
     */
    public ScanBoxIp(String url) {
        this(URI.create(url));
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
