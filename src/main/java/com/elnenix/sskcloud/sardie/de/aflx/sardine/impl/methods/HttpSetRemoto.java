/*
 * Builds a bodiless RMTFUNCSET request that sends the caller's switch value to the given URI in a
 * Switch header. Its verb constant is named RMTFUNCSET rather than METHOD_NAME.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * set remoto
 */

public class HttpSetRemoto extends HttpRequestBase {
    public static final String RMTFUNCSET = "RMTFUNCSET";

    public HttpSetRemoto(URI urI, String swtich) {
        this.setHeader("Switch", swtich);
        setURI(urI);
    }

    public HttpSetRemoto(String url, String swtich) {
        this(URI.create(url), swtich);
    }
    @Override
    public String getMethod() {
        return RMTFUNCSET;
    }
}
