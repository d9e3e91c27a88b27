/*
 * Read-only Simple XML binding for one response element: href is required, while creation date,
 * content length, last-modified time and content type are optional strings left unparsed.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict = false skips any child elements that have no matching field.
 */
@Root(name = "response", strict = false)
public class ResponseType {

    @Element
    protected String href;
    @Element(required = false)
    protected String creationdate;
    @Element(required = false)
    protected String getcontentlength;
    @Element(required = false)
    protected String getlastmodified;
    @Element(required = false)
    protected String getcontenttype;

    /**
     * Falls back to an empty string, kept in the field, when href is null.
     */
    public String getHref() {
        if (href == null) {
            href = new String();
        }
        return this.href;
    }

    public String getCreationdate() {
        return creationdate;
    }

    public String getGetcontentlength() {
        return getcontentlength;
    }

    public String getGetlastmodified() {
        return getlastmodified;
    }

    public String getGetcontenttype() {
        return getcontenttype;
    }
}
