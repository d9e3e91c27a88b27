/*
 * Wraps one untyped value so that error content of any shape can be stored and read back.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.model;

/**
 * <p>error complex type.</p>
 */

public class Error {

    protected Object any;

    public Object getAny() {
        return any;
    }

    public void setAny(Object value) {
        this.any = value;
    }

}
