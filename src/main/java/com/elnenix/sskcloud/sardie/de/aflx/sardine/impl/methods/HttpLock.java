/*
 * Builds a LOCK request with fixed headers and a fixed lockinfo body. LockResponseHandler reads
 * the token from the answer.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;

/**
 * WebDAV LOCK: asks for an exclusive write lock on the resource alone (Depth 0), with no time
 * limit.
 */
public class HttpLock extends HttpEntityEnclosingRequestBase {

    public final static String METHOD_NAME = "LOCK";

    public HttpLock(String url) {
        // URI.create throws the unchecked IllegalArgumentException on a malformed url, not
        // URISyntaxException.
        this(URI.create(url));
    }

    public HttpLock(URI uri) {
        super();
        setURI(uri);
        setHeader("Depth", "0");
        setHeader("Timeout", "Infinite");
        setHeader("Content-Type", "text/xml; charset=utf-8");
        // The lockinfo names no owner. HTTP.UTF_8 encodes the body as UTF-8 bytes, matching the
        // charset declared in the Content-Type header.
        setEntity(new StringEntity("<?xml version=\"1.0\" encoding=\"utf-8\" ?><D:lockinfo xmlns:D=\"DAV:\">"
                + "<D:lockscope><D:exclusive/></D:lockscope><D:locktype><D:write/></D:locktype></D:lockinfo>",
                HTTP.UTF_8));
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
