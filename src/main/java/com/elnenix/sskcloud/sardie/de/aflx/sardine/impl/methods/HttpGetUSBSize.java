package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * Bodiless UDISKSPACE query with no headers. The verb and URI alone select what the server
 * answers.
 */
public class HttpGetUSBSize extends HttpRequestBase {

    public static final String METHOD_NAME = "UDISKSPACE";

    /**
     * Constructs the HTTP method with provided URI.
     *
     * @param uri URI for this method.
     */
    public HttpGetUSBSize(final URI uri) {
        setURI(uri);
    }

    /**
     * Convenience constructor for String URI.
     *
     * @param uri String URI.
     */
    public HttpGetUSBSize(final String uri) {
        // A malformed string fails here with IllegalArgumentException.
        this(URI.create(uri));
    }

    @Override
    public String getMethod() {
        return HttpGetUSBSize.METHOD_NAME;
    }
}
