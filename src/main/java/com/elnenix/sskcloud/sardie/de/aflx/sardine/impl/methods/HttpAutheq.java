package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * AUTHREQ request with no body. The password is sent as the PassWD header exactly as given.
 */
public class HttpAutheq extends HttpRequestBase {

    public static final String METHOD_NAME = "AUTHREQ";

    /**
     * Constructs the HTTP method with provided URI.
     *
     * @param uri URI for this method.
     */
    public HttpAutheq(final URI uri,String passWd)
    {
        setHeader("PassWD",passWd);
        setURI(uri);
    }

    /**
     * Convenience constructor for String URI.
     *
     * @param uri String URI.
     */
    public HttpAutheq(final String uri,String passWd)
    {
        // A malformed URI string fails here before the password header is set.
        this(URI.create(uri),passWd);
    }

    @Override
    public String getMethod()
    {
        return HttpAutheq.METHOD_NAME;
    }
}
