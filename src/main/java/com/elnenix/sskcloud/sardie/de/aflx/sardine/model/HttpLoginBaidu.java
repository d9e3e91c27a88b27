/*
 * Builds a request with no body and the custom PCSLOG_IN verb, sending the user name and password
 * as the plain UserName and PassWD headers to the given URI.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.model;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * 登录百度网盘
 */
public class HttpLoginBaidu extends HttpRequestBase {

    public final static String METHOD_NAME = "PCSLOG_IN";

    public HttpLoginBaidu(URI uri, String UserName, String PassWD) {
        super();
        setHeader("UserName", UserName);
        setHeader("PassWD", PassWD);
        setURI(uri);
    }

    /**
     * URI.create throws on a malformed url.
     */
    public HttpLoginBaidu(String url, String UserName, String PassWD) {
        this(URI.create(url), UserName, PassWD);
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
