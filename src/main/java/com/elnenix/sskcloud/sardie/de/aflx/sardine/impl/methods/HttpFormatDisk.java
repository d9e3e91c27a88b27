package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * DISKFORMAT request with no headers or body. The verb and URI alone select what the server acts
 * on.
 */
public class HttpFormatDisk extends HttpRequestBase {

    public static final String METHOD_NAME = "DISKFORMAT";

    /**
     * Constructs the HTTP method with provided URI.
     *
     * @param uri URI for this method.
     */
    public HttpFormatDisk(final URI uri) {
        setURI(uri);
    }

    /**
     * Convenience constructor for String URI.
     *
     * @param uri String URI.
     */
    public HttpFormatDisk(final String uri) {
        // A malformed string fails here with IllegalArgumentException.
        this(URI.create(uri));
    }

    @Override
    public String getMethod() {
        return HttpFormatDisk.METHOD_NAME;
    }
}
