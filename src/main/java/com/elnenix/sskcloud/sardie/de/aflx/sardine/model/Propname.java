package com.elnenix.sskcloud.sardie.de.aflx.sardine.model;

/**
 * <p>propname complex type.</p>
 */
public class Propname {


}
