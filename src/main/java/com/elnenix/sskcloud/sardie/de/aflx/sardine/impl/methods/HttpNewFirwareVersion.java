/*
 * Builds a bodiless request with the custom FIRWAREVERSION verb for the given URI and adds no
 * headers. The String constructor only parses the URI first.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

public class HttpNewFirwareVersion extends HttpRequestBase {
    public static final String METHOD_NAME = "FIRWAREVERSION";

    public HttpNewFirwareVersion(URI url) {
        setURI(url);
    }

    public HttpNewFirwareVersion(String url) {
        this(URI.create(url));
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
