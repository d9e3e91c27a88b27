/*
 * Wraps a single prop value with a plain getter and setter; it is null until set.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.model;

/**
 * <p>set complex type.</p>
 */
public class Set {

    protected Prop prop;

    public Prop getProp() {
        return prop;
    }

    public void setProp(Prop value) {
        this.prop = value;
    }

}
