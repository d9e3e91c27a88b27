package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler;

import com.elnenix.sskcloud.sardie.de.aflx.sardine.GetResourceListen;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.SardineException;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.model.MultistatusType;

import org.simpleframework.xml.core.Persister;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

/**
 * Reads the flat multistatus of the box's listing verbs (GETFIRSTPKG, FIND, DIRDL, GETALL*V1):
 * each response holds href, creationdate, getcontentlength, getlastmodified and getcontenttype
 * directly.
 */
public class MultiStatusResponseHandlerType extends ValidatingResponseHandlerType<MultistatusType> {
    private GetResourceListen getResourceListen;

    public MultiStatusResponseHandlerType(GetResourceListen getResourceListen) {
        super();
        this.getResourceListen = getResourceListen;
    }

    /**
     * The listener gets the status line before the body is read. A body that does not parse
     * gives null.
     */
    public MultistatusType handleResponse(HttpResponse response) throws IOException {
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

    protected MultistatusType getMultistatus(InputStream content) throws IOException {
        try {
            return new Persister().read(MultistatusType.class, content, false);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
