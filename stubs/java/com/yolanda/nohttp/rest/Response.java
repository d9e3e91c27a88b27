/*
 * Stand-in for NoHttp's com.yolanda.nohttp.rest.Response (the NoHttp HTTP library is not served
 * here): the outcome of one request.
 */
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.Headers;

public class Response<T> {
    private final int code;
    private final String message;
    private final Headers headers;
    private final T result;
    private final Exception exception;

    Response(int code, String message, Headers headers, T result, Exception exception) {
        this.code = code;
        this.message = message;
        this.headers = headers;
        this.result = result;
        this.exception = exception;
    }

    /**
     * HTTP status code; -1 when no answer was received.
     */
    public int responseCode() {
        return code;
    }

    /**
     * HTTP status text, or the error when the request failed.
     */
    public String responseMessage() {
        return message;
    }

    public Headers getHeaders() {
        return headers;
    }

    /**
     * The parsed body (null when the request failed).
     */
    public T get() {
        return result;
    }

    boolean isFailed() {
        return exception != null;
    }

    @Override
    public String toString() {
        return "Response{code=" + code + ", message=" + message
                + (exception != null ? ", exception=" + exception : "") + "}";
    }
}
