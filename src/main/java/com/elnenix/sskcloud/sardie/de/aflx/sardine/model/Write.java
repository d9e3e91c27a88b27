package com.elnenix.sskcloud.sardie.de.aflx.sardine.model;

/**
 * <p>write complex type.</p>
 */
public class Write {


}
