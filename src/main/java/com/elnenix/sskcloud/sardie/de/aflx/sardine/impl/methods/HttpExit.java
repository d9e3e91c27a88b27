package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * Bodiless SAFERMDIV request. It sets no headers, so only the verb and URI reach the server.
 */
public class HttpExit extends HttpRequestBase {

    public static final String METHOD_NAME = "SAFERMDIV";

    /**
     * Constructs the HTTP method with provided URI.
     *
     * @param uri URI for this method.
     */
    public HttpExit(final URI uri) {
        setURI(uri);
    }

    /**
     * Convenience constructor for String URI.
     *
     * @param uri String URI.
     */
    public HttpExit(final String uri) {
        // A malformed string fails here with IllegalArgumentException.
        this(URI.create(uri));
    }

    @Override
    public String getMethod() {
        return HttpExit.METHOD_NAME;
    }
}
