/*
 * Holds two string lists that are created on first access; there are no setters, so callers fill
 * them by adding to the returned lists.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>link complex type.</p>
 */
public class Link {

    protected List<String> src;
    protected List<String> dst;

    public List<String> getSrc() {
        if (src == null) {
            src = new ArrayList<String>();
        }
        return this.src;
    }

    public List<String> getDst() {
        if (dst == null) {
            dst = new ArrayList<String>();
        }
        return this.dst;
    }

}
