package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler;

import org.apache.http.Header;

/**
 * Base of the handlers that read the box's flat listings ({@code MultistatusType}): the same
 * status check as {@link ValidatingResponseHandler}, any 2xx passes.
 */
public abstract class ValidatingResponseHandlerType<T> extends ValidatingResponseHandler<T> {

    /**
     * Whether any of the headers has the value "done"; only the value is compared, not the header
     * name.
     */
    protected static boolean anyHeaderSaysDone(Header[] headers) {
        for (Header header : headers) {
            if ("done".equals(header.getValue())) {
                return true;
            }
        }
        return false;
    }
}
