/*
 * Simple XML binding for one response entry: a required href plus optional status, error,
 * description and propstat elements.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.model;

import org.simpleframework.xml.Element;

/**
 * <p>response complex type.</p>
 */
public class Response {

    /**
     * Required by the binding; getHref still guards against null.
     */
    @Element
    protected String href;
    @Element(required = false)
    protected String status;
    @Element(required = false)
    protected Error error;
    @Element(required = false)
    protected String responsedescription;
    @Element(required = false)
    protected Propstat propstat;

    /**
     * Returns an empty string instead of null when no href was set, storing it so later calls
     * return the same instance.
     */
    public String getHref() {
        if (href == null) {
            href = new String();
        }
        return this.href;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String value) {
        this.status = value;
    }


    /**
     * Creates and stores a new Propstat on first access when none was bound, so this never returns
     * null.
     */
    public Propstat getPropstat() {
        if (propstat == null) {
            propstat = new Propstat();
        }
        return this.propstat;
    }

    public Error getError() {
        return error;
    }

    public void setError(Error value) {
        this.error = value;
    }

    public String getResponsedescription() {
        return responsedescription;
    }

    public void setResponsedescription(String value) {
        this.responsedescription = value;
    }

}
