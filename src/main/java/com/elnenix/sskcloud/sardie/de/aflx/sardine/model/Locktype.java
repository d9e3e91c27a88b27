/*
 * Holds an optional write marker, which stays null until setWrite is called.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.model;

/**
 * <p>locktype complex type.</p>
 */
public class Locktype {


    protected Write write;

    public Write getWrite() {
        return write;
    }

    public void setWrite(Write value) {
        this.write = value;
    }

}
