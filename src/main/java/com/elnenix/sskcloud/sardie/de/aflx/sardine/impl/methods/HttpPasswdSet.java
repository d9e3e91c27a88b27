/*
 * Builds a bodiless PASSWDSET request that sends the type and the new password value as plain
 * request headers, PassWDType and PassWD.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * Set top Password
 */

public class HttpPasswdSet extends HttpRequestBase {
    public static final String METHOD_NAME = "PASSWDSET";

    public HttpPasswdSet(URI uri, String pwdType, String pwd) {
        this.setHeader("PassWDType", pwdType);
        this.setHeader("PassWD", pwd);
        setURI(uri);
    }

    public HttpPasswdSet(String uri, String pwdType, String pwd) {
        // Parses the string with URI.create, which throws IllegalArgumentException if the address
        // is malformed, before delegating.
        this(URI.create(uri), pwdType, pwd);
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }

}
