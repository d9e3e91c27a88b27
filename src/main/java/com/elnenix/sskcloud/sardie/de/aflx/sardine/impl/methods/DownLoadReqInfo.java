package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * Bodiless query sent with the custom MOVIETASKINQ verb. It adds no headers, so only the verb and
 * URI reach the server.
 */
public class DownLoadReqInfo extends HttpRequestBase {

    public static final String METHOD_NAME = "MOVIETASKINQ";

    /**
     * Constructs the HTTP method with provided URI.
     *
     * @param uri URI for this method.
     */
    public DownLoadReqInfo(final URI uri) {
        setURI(uri);
    }

    /**
     * Convenience constructor for String URI.
     *
     * @param uri String URI.
     */
    public DownLoadReqInfo(final String uri) {
        // A malformed string fails here with IllegalArgumentException.
        this(URI.create(uri));
    }

    @Override
    public String getMethod() {
        return DownLoadReqInfo.METHOD_NAME;
    }
}
