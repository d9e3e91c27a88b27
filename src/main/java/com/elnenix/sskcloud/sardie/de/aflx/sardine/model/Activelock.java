/*
 * Mutable holder for one active lock: scope, type, depth, owner, timeout and token, each read and
 * written through a matching getter and setter with no checks or defaults.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.model;

/**
 * <p>activelock complex type.</p>
 */
public class Activelock {

    protected Lockscope lockscope;
    protected Locktype locktype;
    /**
     * Kept as raw text; nothing here parses or checks the depth value.
     */
    protected String depth;
    protected Owner owner;
    /**
     * Stored as text exactly as given, not turned into a duration.
     */
    protected String timeout;
    protected Locktoken locktoken;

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

    public String getDepth() {
        return depth;
    }

    public void setDepth(String value) {
        this.depth = value;
    }

    public Owner getOwner() {
        return owner;
    }

    public void setOwner(Owner value) {
        this.owner = value;
    }

    public String getTimeout() {
        return timeout;
    }

    public void setTimeout(String value) {
        this.timeout = value;
    }

    public Locktoken getLocktoken() {
        return locktoken;
    }

    public void setLocktoken(Locktoken value) {
        this.locktoken = value;
    }

}
