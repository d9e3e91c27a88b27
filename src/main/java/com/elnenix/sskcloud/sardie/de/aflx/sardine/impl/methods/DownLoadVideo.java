package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

/**
 * PUTDLURL request that could carry a body but sets none. The source url, name and type all travel
 * as headers.
 */
public class DownLoadVideo extends HttpEntityEnclosingRequestBase {

    public static final String METHOD_NAME = "PUTDLURL";

    /**
     * Constructs the HTTP method with provided URI.
     *
     * @param uri      URI for this method.
     */
    public DownLoadVideo(URI uri, String url, String name, String type) {
        // setHeader replaces any earlier header of the same name, so each field is sent once.
        setHeader("url", url);
        setHeader("name", name);
        setHeader("type", type);
        setURI(uri);
    }


    /**
     * Convenience constructor for String URI.
     *
     * @param uri String URI.
     */
    public DownLoadVideo(String uri, String url, String name, String type) {
        // The String form parses only the target URI. The url argument is passed on unchanged.
        this(URI.create(uri), url, name, type);
    }

    @Override
    public String getMethod() {
        return DownLoadVideo.METHOD_NAME;
    }
}
