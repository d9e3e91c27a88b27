/*
 * Stand-in for NoHttp's com.yolanda.nohttp.rest.OnResponseListener (the NoHttp HTTP library is not
 * served here). RequestQueue calls it on the main thread: onStart, then onSucceed (any HTTP answer)
 * or onFailed (no answer / unreadable body), then onFinish.
 */
package com.yolanda.nohttp.rest;

public interface OnResponseListener<T> {
    void onStart(int what);

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);

    void onFinish(int what);
}
