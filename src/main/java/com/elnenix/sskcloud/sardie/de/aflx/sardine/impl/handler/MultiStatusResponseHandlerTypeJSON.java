/*
 * Reads the body of one HTTP response into the static field RequestConstant.deletelist and returns
 * null, so callers pick the result up from that field. Before reading, handleResponse runs the
 * inherited validation and then passes the status line to the GetResourceListen from the
 * constructor. It throws when no entity is present. Unlike the transfer handlers, it has no header
 * check; every valid response with an entity overwrites the field with its body.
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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

/**
 * Stores the response body in {@link RequestConstant#deletelist}.
 *
 */
public class MultiStatusResponseHandlerTypeJSON extends
        ValidatingResponseHandlerType<MultistatusType> {
    private GetResourceListen getResourceListen;

    public MultiStatusResponseHandlerTypeJSON(GetResourceListen getResourceListen) {
        super();
        this.getResourceListen = getResourceListen;
    }

    public MultistatusType handleResponse(HttpResponse response)
            throws SardineException, IOException {
        // Validation comes before the listener call, so rejected responses are never reported to
        // it.
        super.validateResponse(response);

        HttpEntity entity = response.getEntity();
        StatusLine status = response.getStatusLine();
        getResourceListen.getResponse(status);
        if (entity == null) {
            throw new SardineException("No entity found in response", status.getStatusCode(),
                    status.getReasonPhrase());
        }else{
            // The whole body is stored as one string with its line breaks removed.
            RequestConstant.deletelist = Stream2String(entity.getContent());
        }

        return null;
    }

    /**
     * Deserialises MultistatusType with the Simple XML Persister; on any exception it prints the
     * stack trace and returns null.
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
     * Joins the lines returned by readLine without separators, using the default charset, and
     * closes the stream when done; an empty body yields an empty string.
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
