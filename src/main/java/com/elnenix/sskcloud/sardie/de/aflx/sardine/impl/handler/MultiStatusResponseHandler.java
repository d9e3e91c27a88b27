package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler;

import com.elnenix.sskcloud.sardie.de.aflx.sardine.GetResourceListen;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.SardineException;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.model.Multistatus;

import org.simpleframework.xml.core.Persister;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

/**
 * Reads the WebDAV multistatus answer to PROPFIND (response / propstat / prop).
 */
public class MultiStatusResponseHandler extends ValidatingResponseHandler<Multistatus> {
    private GetResourceListen getResourceListen;

    public MultiStatusResponseHandler(GetResourceListen getResourceListen) {
        this.getResourceListen = getResourceListen;
    }

    /**
     * The listener gets the status line before the body is read. The body is read non-strict,
     * so properties the model does not name are skipped; a body that does not parse gives null.
     */
    public Multistatus handleResponse(HttpResponse response) throws IOException {
        super.validateResponse(response);
        HttpEntity entity = response.getEntity();
        StatusLine status = response.getStatusLine();
        if (getResourceListen != null) {
            getResourceListen.getResponse(status);
        }
        if (entity == null) {
            throw new SardineException("No entity found in response", status.getStatusCode(),
                    status.getReasonPhrase());
        }
        return getMultistatus(entity.getContent());
    }

    protected Multistatus getMultistatus(InputStream content) throws IOException {
        try {
            return new Persister().read(Multistatus.class, content, false);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
