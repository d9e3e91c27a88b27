/*
 * An empty public class that declares no fields or methods.
 */
package com.elnenix.sskcloud.download;

public class Downloading {
}
