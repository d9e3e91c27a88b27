/*
 * Builds a bodiless DIRRENAME request that passes the old and new names to the given URI as
 * separate headers.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * change document name
 */

public class HttpRenameSSKConn extends HttpRequestBase {

    public static final String METHOD_NAME = "DIRRENAME";

    /**
     * Only a URI constructor exists, so the caller must parse a string address first.
     */
    public HttpRenameSSKConn(URI uri, String oldname, String newname) {
        this.setHeader("oldname", oldname);
        this.setHeader("newname", newname);
        setURI(uri);
    }
    @Override
    public String getMethod() {
        return METHOD_NAME;
    }

}
