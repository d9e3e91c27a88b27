package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * Answer to SYS_RESTART and the cloud-drive backup verbs.
 */
public class RestartResponseHandler extends ValidatingResponseHandler<Header[]> {

    /**
     * The box answers in response headers: a non-2xx status throws SardineException, otherwise
     * every header is returned in wire order and the body is not read.
     */
    public Header[] handleResponse(HttpResponse response) throws IOException {
        validateResponse(response);
        return response.getAllHeaders();
    }

}
