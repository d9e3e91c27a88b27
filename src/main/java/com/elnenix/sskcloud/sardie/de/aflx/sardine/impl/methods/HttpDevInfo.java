package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * Bodiless FIRWAREVERSION query. It sets no headers, so only the verb and URI reach the server.
 */
public class HttpDevInfo extends HttpRequestBase {

    public static final String METHOD_NAME = "FIRWAREVERSION";

    /**
     * Constructs the HTTP method with provided URI.
     *
     * @param uri URI for this method.
     */
    public HttpDevInfo(final URI uri) {
        setURI(uri);
    }

    /**
     * Convenience constructor for String URI.
     *
     * @param uri String URI.
     */
    public HttpDevInfo(final String uri) {
        // A malformed string fails here with IllegalArgumentException.
        this(URI.create(uri));
    }

    @Override
    public String getMethod() {
        return HttpDevInfo.METHOD_NAME;
    }
}
