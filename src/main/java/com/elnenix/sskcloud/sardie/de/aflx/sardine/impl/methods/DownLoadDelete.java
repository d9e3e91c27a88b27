package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.io.UnsupportedEncodingException;
import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.entity.StringEntity;

/**
 * Custom MOVIEDELETE request. What to delete travels as a UTF-8 text body, not as headers.
 */
public class DownLoadDelete extends HttpEntityEnclosingRequestBase {

    public static final String METHOD_NAME = "MOVIEDELETE";

    /**
     * Constructs the HTTP method with provided URI.
     *
     * @param uri     URI for this
     *                                method.
     */
    public DownLoadDelete(final URI uri,String content) {
        try {
            // The charset name must be one the JVM knows. UTF-8 is always available, so this
            // constructor throws nothing in practice.
            setEntity(new StringEntity(content, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The URI is set after the entity, so a failed entity still leaves a request with a
        // target.
        setURI(uri);
    }

    /**
     * Convenience constructor for String URI.
     *
     * @param uri String URI.
     */
    public DownLoadDelete(final String uri,String content) {
        this(URI.create(uri),content);
    }

    @Override
    public String getMethod() {
        return DownLoadDelete.METHOD_NAME;
    }
}
