/*
 * Empty public class in the app package, declaring no fields or methods.
 */
package com.elnenix.sskcloud;

public class DataBindingInfo {

}
