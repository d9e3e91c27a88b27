/*
 * Builds a bodiless NETDKSYNCSTOP request to the given URI and adds no headers, so it carries no
 * parameters beyond the address.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * Stop net disk sync
 */

public class HttpSingoutSyncBackup extends HttpRequestBase {

    public static final String METHOD_NAME = "NETDKSYNCSTOP";

    public HttpSingoutSyncBackup(URI url) {
        setURI(url);
    }

    public HttpSingoutSyncBackup(String url) {
        this(URI.create(url));
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
