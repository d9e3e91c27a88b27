/*
 * Binds a WebDAV prop element with Simple XML. Every field is optional, so a missing property
 * stays null. Values are kept as raw strings; DavResource parses the dates and the length.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * <p>prop complex type: the live properties the client reads. Other properties are skipped.</p>
 */
@Root(name = "prop", strict = false)
public class Prop {

    /**
     * When this is null or does not parse, DavResource uses getlastmodified instead.
     */
    @Element(required = false)
    protected String creationdate;
    @Element(required = false)
    protected String getlastmodified;
    @Element(required = false)
    protected String getcontenttype;
    /**
     * DavResource trims and parses this, using 0 when it is null or not a number.
     */
    @Element(required = false)
    protected String getcontentlength;
    /**
     * A non-null collection inside marks a folder, but only when getcontenttype is absent.
     */
    @Element(required = false)
    protected Resourcetype resourcetype;

    public String getCreationdate() {
        return creationdate;
    }

    public String getGetlastmodified() {
        return getlastmodified;
    }

    public String getGetcontenttype() {
        return getcontenttype;
    }

    public String getGetcontentlength() {
        return getcontentlength;
    }

    public Resourcetype getResourcetype() {
        return resourcetype;
    }

}
