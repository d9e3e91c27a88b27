package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * Base of the handlers of the box's own verbs, which answer in response headers: a non-2xx
 * status throws SardineException, otherwise every header is returned in wire order and the body
 * is not read.
 */
public class HeadersResponseHandler extends ValidatingResponseHandler<Header[]> {

    public Header[] handleResponse(HttpResponse response) throws IOException {
        validateResponse(response);
        return response.getAllHeaders();
    }

}
