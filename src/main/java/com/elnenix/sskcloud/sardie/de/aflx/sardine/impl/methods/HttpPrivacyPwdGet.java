/*
 * Builds a bodiless GETSECDIRPWD request to the given URI. Unlike the SETSECDIRPWD request it adds
 * no headers, so the URI alone identifies what is asked for.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * Privacy catalog get key
 */

public class HttpPrivacyPwdGet extends HttpRequestBase {
    public static final String METHOD_NAME = "GETSECDIRPWD";

    public HttpPrivacyPwdGet(URI uri) {
        setURI(uri);
    }

    public HttpPrivacyPwdGet(String uri) {
        this(URI.create(uri));
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
