package com.elnenix.sskcloud.sardie.de.aflx.sardine.model;

/**
 * <p>exclusive complex type.</p>
 */
public class Exclusive {


}
