package com.elnenix.sskcloud.sardie.de.aflx.sardine.model;

/**
 * <p>owner complex type.</p>
 */
public class Owner {


}
