/*
 * Builds a request with no body and no headers, using the custom SMBWANSTATEGET verb that
 * getMethod returns in place of a standard HTTP method.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * 获取samba
 */
public class SearchSambaInfo extends HttpRequestBase {

    public final static String METHOD_NAME = "SMBWANSTATEGET";

    public SearchSambaInfo(URI uri) {
        super();
        setURI(uri);
    }

    public SearchSambaInfo(String url) {
        this(URI.create(url));
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
