/*
 * Mutable holder for the scope, type and owner of a requested lock, with plain getters and setters
 * that accept null and check nothing.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.model;

/**
 * <p>lockinfo complex type.</p>
 */
public class Lockinfo {

    protected Lockscope lockscope;
    protected Locktype locktype;
    /**
     * Null until setOwner is called.
     */
    protected Owner owner;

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

    public Owner getOwner() {
        return owner;
    }

    public void setOwner(Owner value) {
        this.owner = value;
    }

}
