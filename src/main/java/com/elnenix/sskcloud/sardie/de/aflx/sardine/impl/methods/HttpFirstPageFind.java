package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.protocol.HTTP;

public class HttpFirstPageFind extends HttpEntityEnclosingRequestBase {
    /**
     * The method name.
     */
    public static final String METHOD_NAME = "GETFIRSTPKG";

    /**
     * Delegating first sets Depth, the URI and Content-Type before the dir header is added.
     */
    public HttpFirstPageFind(final String uri, String dir) {
        this(URI.create(uri));
        try {
            // Only spaces are escaped: "My Files" becomes "My%20Files", and other characters pass
            // through. A null dir throws here and the request goes out without a dir header.
            setHeader("dir",dir.replace(" ", "%20"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Constructs the HTTP method with provided URI.
     *
     * @param uri URI for this
     *                                method.
     */
    public HttpFirstPageFind(final URI uri) {
        setDepth("1"); // Default to a Depth: 1
        setURI(uri);
        // HTTP.UTF_8 is "UTF-8", so the header reads "text/xml; charset=utf-8".
        setHeader("Content-Type", "text/xml; charset=" + HTTP.UTF_8.toLowerCase());
    }

    /**
     * Sets the Depth header of the request.
     *
     * @param value Value of the Depth: header field.
     */
    public void setDepth(final String value) {
        // setHeader replaces the existing Depth value, so a later call overrides the default of 1.
        setHeader("Depth", value);
    }

    @Override
    public String getMethod() {
        return HttpFirstPageFind.METHOD_NAME;
    }
}
