package com.elnenix.sskcloud.sardie.de.aflx.sardine.model;

/**
 * <p>shared complex type.</p>
 */
public class Shared {


}
