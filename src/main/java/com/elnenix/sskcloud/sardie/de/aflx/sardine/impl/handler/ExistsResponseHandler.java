package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;

/**
 * Answer to a Depth 0 PROPFIND: any 2xx means the resource exists, 404 means it does not, and
 * any other status throws SardineException.
 */
public class ExistsResponseHandler extends ValidatingResponseHandler<Boolean> {

    public Boolean handleResponse(HttpResponse response) throws IOException {
        StatusLine status = response.getStatusLine();
        if (status.getStatusCode() == HttpStatus.SC_NOT_FOUND) {
            return false;
        }
        validateResponse(response);
        return true;
    }

}
