/*
 * Builds a request with no body and no headers, marked only by its custom NOTIFYTASKGET verb;
 * callers supply just the target URI.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * 获取通知任务
 */
public class NotifyVideoInfo extends HttpRequestBase {

    public final static String METHOD_NAME = "NOTIFYTASKGET";

    public NotifyVideoInfo(URI uri) {
        super();
        setURI(uri);
    }

    public NotifyVideoInfo(String url) {
        this(URI.create(url));
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
