package com.elnenix.sskcloud.sardie.de.aflx.sardine.model;

/**
 * <p>supportedlock complex type.</p>
 */
public class Supportedlock {


}
