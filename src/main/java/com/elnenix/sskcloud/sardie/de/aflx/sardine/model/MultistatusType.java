/*
 * Simple XML binding for a multistatus document: a list of response entries plus an optional
 * description.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * strict = false lets unknown child elements be skipped instead of failing the parse.
 */
@Root(name = "multistatus", strict = false)
public class MultistatusType {

    /**
     * inline = true means response elements sit directly under the root, with no wrapping list
     * element.
     */
    @ElementList(required = false, inline = true, name = "response")
    protected List<ResponseType> response;
    /**
     * Starts as an empty string rather than null.
     */
    @Element(required = false)
    protected String responsedescription = "";

    /**
     * Creates and stores an empty list when none was bound, so this never returns null and callers
     * can add to it.
     */
    public List<ResponseType> getResponse() {
        if (response == null) {
            response = new ArrayList<ResponseType>();
        }
        return this.response;
    }

    public String getResponsedescription() {
        return responsedescription;
    }

    public void setResponsedescription(String value) {
        this.responsedescription = value;
    }

}
