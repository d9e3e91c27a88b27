package com.elnenix.sskcloud.sardie.de.aflx.sardine.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * <p>propstat complex type: the properties of a response (its status line is skipped).</p>
 */
@Root(name = "propstat", strict = false)
public class Propstat {

    @Element(required = false)
    protected Prop prop;

    /**
     * This never returns null: a propstat without prop reads as an empty one.
     */
    public Prop getProp() {
        if (prop == null) {
            prop = new Prop();
        }
        return prop;
    }

}
