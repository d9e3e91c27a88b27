/*
 * Builds a request with no body and no headers whose action is chosen only by the custom
 * FIRWAREUPDATE verb; the target URI is its only input.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * 固件升级
 */
public class HttpfirwareUpdate extends HttpRequestBase {

    public final static String METHOD_NAME = "FIRWAREUPDATE";

    public HttpfirwareUpdate(URI uri) {
        super();
        setURI(uri);
    }

    public HttpfirwareUpdate(String url) {
        this(URI.create(url));
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
