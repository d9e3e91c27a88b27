package com.elnenix.sskcloud.sardie.de.aflx.sardine.model;

/**
 * <p>locktoken complex type.</p>
 */
public class Locktoken {


}
