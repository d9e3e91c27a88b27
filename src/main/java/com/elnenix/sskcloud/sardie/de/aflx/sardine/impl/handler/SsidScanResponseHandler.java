/*
 * Validates an SSID scan response, prints the first line of its body to standard output, and
 * returns every response header. The printed line is not returned, so callers only get the
 * headers.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public class SsidScanResponseHandler extends ValidatingResponseHandler<Header[]> {

    @Override
    public Header[] handleResponse(HttpResponse response) throws IOException {
        super.validateResponse(response);
        HttpEntity entity = response.getEntity();
        response.getStatusLine();
        System.out.println("---SsidScanResponseHandler------entity--------->");
        // The body is read only when the response carries an entity.
        if (entity != null) {
            InputStream instream = entity.getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(instream));
            // Only one line is read; anything after it stays in the stream. An empty body gives
            // null, which prints as "null".
            String resultString = reader.readLine();
            System.out.println("---SsidScanResponseHandler------resultString--------->" + resultString);
        }

        // Headers are returned whether or not an entity was present.
        return response.getAllHeaders();
    }
}
