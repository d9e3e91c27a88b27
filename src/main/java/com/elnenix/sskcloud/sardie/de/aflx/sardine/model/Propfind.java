/*
 * Holds three alternative request forms: allprop, propname or an explicit prop; the setters accept
 * any combination, so nothing here makes sure only one is chosen.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.model;

/**
 * <p>propfind complex type.</p>
 */
public class Propfind {

    protected Allprop allprop;
    protected Propname propname;
    protected Prop prop;

    public Allprop getAllprop() {
        return allprop;
    }

    public void setAllprop(Allprop value) {
        this.allprop = value;
    }

    public Propname getPropname() {
        return propname;
    }

    public void setPropname(Propname value) {
        this.propname = value;
    }

    public Prop getProp() {
        return prop;
    }

    public void setProp(Prop value) {
        this.prop = value;
    }

}
