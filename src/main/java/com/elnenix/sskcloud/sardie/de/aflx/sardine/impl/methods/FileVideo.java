package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * Bodiless GETALLVIDEO request with no headers. The verb and URI alone decide what the server
 * returns.
 */
public class FileVideo extends HttpRequestBase {

    public static final String METHOD_NAME = "GETALLVIDEO";

    /**
     * Constructs the HTTP method with provided URI.
     *
     * @param uri URI for this method.
     */
    public FileVideo(final URI uri) {
        setURI(uri);
    }

    /**
     * Convenience constructor for String URI.
     *
     * @param uri String URI.
     */
    public FileVideo(final String uri) {
        // A malformed string fails here with IllegalArgumentException.
        this(URI.create(uri));
    }

    @Override
    public String getMethod() {
        return FileVideo.METHOD_NAME;
    }
}
