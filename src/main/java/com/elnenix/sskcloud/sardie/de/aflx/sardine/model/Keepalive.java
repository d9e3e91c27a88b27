package com.elnenix.sskcloud.sardie.de.aflx.sardine.model;

/**
 * <p>keepalive complex type.</p>
 */
public class Keepalive {


}
