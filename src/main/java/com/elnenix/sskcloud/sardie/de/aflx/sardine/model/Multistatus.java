package com.elnenix.sskcloud.sardie.de.aflx.sardine.model;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>multistatus complex type: the answer to PROPFIND, one response per resource.</p>
 */
@Root(name = "multistatus", strict = false)
public class Multistatus {

    @ElementList(required = false, inline = true, entry = "response")
    protected List<Response> response;

    /**
     * This never returns null.
     */
    public List<Response> getResponse() {
        if (response == null) {
            response = new ArrayList<Response>();
        }
        return this.response;
    }

}
