/*
 * Stand-in for NoHttp's com.yolanda.nohttp.NoHttp (the NoHttp HTTP library is not served here):
 * creates string / JSON requests sent over HttpURLConnection, synchronously or through a
 * RequestQueue.
 */
package com.yolanda.nohttp;

import android.app.Application;

import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;
import com.yolanda.nohttp.rest.Response;

import org.json.JSONObject;

public class NoHttp {

    /**
     * Nothing to set up: the stand-in keeps no cache and no cookie store.
     */
    public static void init(Application application) {
    }

    public static RequestQueue newRequestQueue(int threadPoolSize) {
        return new RequestQueue(threadPoolSize);
    }

    /**
     * The body as text.
     */
    public static Request<String> createStringRequest(String url, RequestMethod method) {
        return new Request<String>(url, method) {
            @Override
            protected String parse(String body) {
                return body;
            }
        };
    }

    /**
     * The body parsed as a JSON object; a body that is not one makes the request fail.
     */
    public static Request<JSONObject> createJsonObjectRequest(String url, RequestMethod method) {
        return new Request<JSONObject>(url, method) {
            @Override
            protected JSONObject parse(String body) throws Exception {
                return new JSONObject(body);
            }
        };
    }

    /**
     * Sends the request on the calling thread and waits for the answer.
     */
    public static <T> Response<T> startRequestSync(Request<T> request) {
        return request.execute();
    }
}
