package com.elnenix.sskcloud.sardie.de.aflx.sardine.model;

/**
 * <p>omit complex type.</p>
 */
public class Omit {


}
