package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

/**
 * CREATEDIR request with no body. The new directory name goes in the Dir header, not in the URI
 * path.
 */
public class HttpCreateDir extends HttpEntityEnclosingRequestBase {

    public static final String METHOD_NAME = "CREATEDIR";

    /**
     * Constructs the HTTP method with provided URI.
     *
     * @param uri URI for this
     *                                method.
     */
    public HttpCreateDir(final URI uri,String dir) {
        // The name is sent as given. Unlike HttpFirstPageFind, spaces are not escaped here.
        setHeader("Dir",dir);
        setURI(uri);
    }

    /**
     * Convenience constructor for String URI.
     *
     * @param uri String URI.
     */
    public HttpCreateDir(final String uri,String dir) {
        // A malformed URI string fails here with IllegalArgumentException.
        this(URI.create(uri),dir);
    }

    @Override
    public String getMethod() {
        return HttpCreateDir.METHOD_NAME;
    }
}
