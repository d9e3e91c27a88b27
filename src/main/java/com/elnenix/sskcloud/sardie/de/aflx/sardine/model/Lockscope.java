/*
 * Holds an exclusive and a shared marker; nothing here prevents both from being set or both from
 * being null.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.model;

/**
 * <p>lockscope complex type.</p>
 */
public class Lockscope {


    protected Exclusive exclusive;
    protected Shared shared;

    public Exclusive getExclusive() {
        return exclusive;
    }

    public void setExclusive(Exclusive value) {
        this.exclusive = value;
    }

    public Shared getShared() {
        return shared;
    }

    public void setShared(Shared value) {
        this.shared = value;
    }

}
