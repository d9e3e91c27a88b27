/*
 * Validates the response to a Wi-Fi setting request and returns all of its headers, printing the
 * status line and first header to standard output along the way. The body is never read, but an
 * entity must be present or a SardineException carrying the status is thrown.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler;

import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.SardineException;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

public class SetWifiResponseHandler extends ValidatingResponseHandler<Header[]> {

    public Header[] handleResponse(HttpResponse response)
            throws IOException {
        super.validateResponse(response);
        System.out.println("---SetWifiResponseHandler------entity---1------>");
        HttpEntity entity = response.getEntity();
        System.out.println("---SetWifiResponseHandler------entity---2------>" + response.getStatusLine());
        // Indexes the first header directly, so a response with no headers throws
        // ArrayIndexOutOfBoundsException here, before the entity check runs.
        String resultStringArr = String.valueOf(response.getAllHeaders()[0]);
        System.out.println("---SetWifiResponseHandler------entity--------->" + resultStringArr);

        // An entity is required even though only the headers are returned.
        if (entity == null) {
            StatusLine status = response.getStatusLine();
            throw new SardineException("No entity found in response", status.getStatusCode(),
                    status.getReasonPhrase());
        }
        return response.getAllHeaders();
    }

}
