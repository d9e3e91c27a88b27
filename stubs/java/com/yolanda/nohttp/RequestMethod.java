/*
 * Stand-in for NoHttp's com.yolanda.nohttp.RequestMethod (the NoHttp HTTP library is not served
 * here). Only the methods the app uses; the name is sent as the HTTP verb.
 */
package com.yolanda.nohttp;

public enum RequestMethod {
    GET, POST
}
