/*
 * Handles one HTTP response and publishes its outcome in the static field
 * RequestConstant.USBToSSKArr, always returning null. handleResponse validates through the base
 * class first and then gives the status line to the GetResourceListen passed in at construction.
 * It throws if the response has no entity, and then stores either the marker "done" or the full
 * body text. Code that sent the request reads the field afterwards, and a later response replaces
 * the earlier value.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler;

import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.GetResourceListen;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.SardineException;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.model.MultistatusType;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

/**
 * Stores the response body (or "done" when the second header says so) in
 * {@link RequestConstant#USBToSSKArr}.
 *
 */
public class MultiStatusResponseHandlerUSBToSSK extends
        ValidatingResponseHandlerType<MultistatusType> {
    /**
     * Gets the status line of every validated response; a null listener makes handleResponse throw
     * NullPointerException.
     */
    private GetResourceListen getResourceListen;

    public MultiStatusResponseHandlerUSBToSSK(GetResourceListen getResourceListen) {
        super();
        this.getResourceListen = getResourceListen;
    }

    public MultistatusType handleResponse(HttpResponse response)
            throws SardineException, IOException {
        // A response that fails here skips both the listener and the field update.
        super.validateResponse(response);

        HttpEntity entity = response.getEntity();
        StatusLine status = response.getStatusLine();
        getResourceListen.getResponse(status);
        if (entity == null) {
            throw new SardineException("No entity found in response", status.getStatusCode(),
                    status.getReasonPhrase());
        }

        Header[] headers = response.getAllHeaders();
        // If anyHeaderSaysDone accepts the headers, the body is left unread and only the marker is
        // stored.
        if(anyHeaderSaysDone(headers)){
            RequestConstant.USBToSSKArr = "done";
        }else {
        RequestConstant.USBToSSKArr = Stream2String(entity.getContent());
        }

        return null;
    }

    /**
     * Reads a MultistatusType with the Simple XML Persister; parse failures are printed and turned
     * into a null result.
     */
    protected MultistatusType getMultistatus(InputStream content)
            throws IOException {
        Serializer serializer = new Persister();
        MultistatusType multistatus = null;

        try {
            multistatus = serializer.read(MultistatusType.class, content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return multistatus;
    }

    /**
     * Line terminators are lost because readLine strips them, so "x\ny" becomes "xy"; bytes are
     * decoded with the default charset, and the stream is closed before returning.
     */
    protected String Stream2String(InputStream istream) throws IOException {
        BufferedReader reader;
        reader = new BufferedReader(new InputStreamReader(istream));
        StringBuffer buffer = new StringBuffer();
        String line = null;
        while ((line = reader.readLine()) != null)
            buffer.append(line);

        reader.close();
        return buffer.toString();
    }
}
