/*
 * Mutable holder for two optional markers, omit and keepalive, each with a plain getter and setter
 * and no check between them.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.model;

/**
 * <p>propertybehavior complex type.</p>
 */
public class Propertybehavior {

    protected Omit omit;
    protected Keepalive keepalive;

    public Omit getOmit() {
        return omit;
    }

    public void setOmit(Omit value) {
        this.omit = value;
    }

    public Keepalive getKeepalive() {
        return keepalive;
    }

    public void setKeepalive(Keepalive value) {
        this.keepalive = value;
    }

}
