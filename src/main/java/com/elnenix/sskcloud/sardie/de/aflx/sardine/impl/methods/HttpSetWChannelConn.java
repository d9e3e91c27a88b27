/*
 * Builds a bodiless SETWCHANNEL request that carries the caller's channel value to the given URI
 * in a channel header.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * Wifi channel
 */

public class HttpSetWChannelConn extends HttpRequestBase {

    public static final String METHOD_NAME = "SETWCHANNEL";

    public HttpSetWChannelConn(URI url, String channel) {
        // The channel is a string sent as given; its range and format are not checked here.
        this.setHeader("channel", channel);
        setURI(url);
    }

    public HttpSetWChannelConn(String url, String channel) {
        this(URI.create(url), channel);
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
