package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * Bodiless UDISKEXIST query with no headers. The verb and URI alone select what the server
 * answers.
 */
public class HttpGeiUSBIsBe extends HttpRequestBase {

    public static final String METHOD_NAME = "UDISKEXIST";

    /**
     * Constructs the HTTP method with provided URI.
     *
     * @param uri URI for this method.
     */
    public HttpGeiUSBIsBe(final URI uri) {
        setURI(uri);
    }

    /**
     * Convenience constructor for String URI.
     *
     * @param uri String URI.
     */
    public HttpGeiUSBIsBe(final String uri) {
        // A malformed string fails here with IllegalArgumentException.
        this(URI.create(uri));
    }

    @Override
    public String getMethod() {
        return HttpGeiUSBIsBe.METHOD_NAME;
    }
}
