package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.io;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * The body of a GET answer. Closing it reads the rest of the body, so the connection goes back
 * to the pool.
 */
public class ConsumingInputStream extends FilterInputStream {

    private final HttpEntity entity;

    public ConsumingInputStream(HttpResponse response) throws IOException {
        super(response.getEntity() == null ? new ByteArrayInputStream(new byte[0])
                : response.getEntity().getContent());
        this.entity = response.getEntity();
    }

    @Override
    public void close() throws IOException {
        EntityUtils.consume(entity);
        super.close();
    }
}
