/*
 * Pairs a lock scope with a lock type and marks both as Simple XML elements.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.model;

import org.simpleframework.xml.Element;

/**
 * <p>lockentry complex type.</p>
 */
public class Lockentry {

    @Element
    protected Lockscope lockscope;
    @Element
    protected Locktype locktype;

    public Lockscope getLockscope() {
        return lockscope;
    }

    public void setLockscope(Lockscope value) {
        this.lockscope = value;
    }

    public Locktype getLocktype() {
        return locktype;
    }

    public void setLocktype(Locktype value) {
        this.locktype = value;
    }

}
