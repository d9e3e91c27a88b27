package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * WebDAV UNLOCK: releases the lock whose token LOCK returned, sent as "Lock-Token: &lt;token&gt;".
 */
public class HttpUnlock extends HttpRequestBase {

    public final static String METHOD_NAME = "UNLOCK";

    public HttpUnlock(String url, String token) {
        this(URI.create(url), token);
    }

    public HttpUnlock(URI uri, String token) {
        super();
        setURI(uri);
        setHeader("Lock-Token", "<" + token + ">");
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
