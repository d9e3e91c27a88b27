/*
 * Builds a request with no body and no headers, using the custom GETWANIP verb; the String
 * constructor parses its argument with URI.create before delegating.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * 获取公网IP
 */
public class SearchWanIpInfo extends HttpRequestBase {

    public final static String METHOD_NAME = "GETWANIP";

    public SearchWanIpInfo(URI uri) {
        super();
        setURI(uri);
    }

    public SearchWanIpInfo(String url) {
        this(URI.create(url));
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
