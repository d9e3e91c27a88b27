package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler;

import com.elnenix.sskcloud.sardie.de.aflx.sardine.GetResourceListen;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.SardineException;

import org.simpleframework.xml.core.Persister;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

/**
 * Base of the handlers that read a multistatus body into its model class. The listener gets the
 * status line before the body is read. The body is read non-strict, so properties the model does
 * not name are skipped; a body that does not parse gives null.
 */
public abstract class MultiStatusBodyHandler<T> extends ValidatingResponseHandlerType<T> {
    private final GetResourceListen getResourceListen;
    private final Class<T> model;

    protected MultiStatusBodyHandler(GetResourceListen getResourceListen, Class<T> model) {
        this.getResourceListen = getResourceListen;
        this.model = model;
    }

    public T handleResponse(HttpResponse response) throws IOException {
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
        try {
            return new Persister().read(model, entity.getContent(), false);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
