/*
 * Builds a bodiless PASSWDREQ request to the given URI. Its only added header, PassWDType, carries
 * the caller's type value.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

public class HttpPasswdGet extends HttpRequestBase {
    public static final String METHOD_NAME = "PASSWDREQ";

    public HttpPasswdGet(URI url, String pwdType) {
        // The type string is sent as given, and its content is not checked.
        this.setHeader("PassWDType", pwdType);
        setURI(url);
    }

    public HttpPasswdGet(String url, String pwdType) {
        this(URI.create(url), pwdType);
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
