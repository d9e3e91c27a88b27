package com.elnenix.sskcloud.sardie.de.aflx.sardine.model;

/**
 * <p>lockdiscovery complex type.</p>
 */
public class Lockdiscovery {


}
