/*
 * Stand-in for NoHttp's com.yolanda.nohttp.rest.CacheMode (the NoHttp HTTP library is not served
 * here). The stand-in keeps no cache: every request goes to the network.
 */
package com.yolanda.nohttp.rest;

public enum CacheMode {
    ONLY_REQUEST_NETWORK
}
