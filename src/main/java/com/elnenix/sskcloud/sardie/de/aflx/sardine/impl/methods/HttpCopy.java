package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * WebDAV COPY: the request targets the source, and the copy location goes in the Destination
 * header.
 */
public class HttpCopy extends HttpRequestBase {

    public static final String METHOD_NAME = "COPY";

    /**
     * Create the HTTP copy method.
     *
     * @param srcUrl  Source location to copy from.
     * @param destUrl Destination location to copy to.
     */
    public HttpCopy(final URI srcUrl, final URI destUrl) {
        setHeader("Destination", destUrl.toString());
        // Under WebDAV, "T" lets the copy replace an existing resource at the destination. "F"
        // would make the server refuse instead.
        setHeader("Overwrite", "T");
        setURI(srcUrl);
    }

    /**
     * Convenience constructor for String arguments.
     *
     * @param srcUrl  Source location to copy from.
     * @param destUrl Destination location to copy to.
     */
    public HttpCopy(final String srcUrl, final String destUrl) {
        // Both strings are parsed before construction. Either one being malformed throws
        // IllegalArgumentException.
        this(URI.create(srcUrl), URI.create(destUrl));
    }

    @Override
    public String getMethod() {
        return HttpCopy.METHOD_NAME;
    }
}
