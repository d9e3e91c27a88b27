/*
 * Stand-in for NoHttp's com.yolanda.nohttp.Headers (the NoHttp HTTP library is not served here):
 * the response headers of a request, names compared without regard to case.
 */
package com.yolanda.nohttp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Headers {
    private final Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public Headers() {
    }

    /**
     * Copies HttpURLConnection.getHeaderFields(); the status line (null key) is left out.
     */
    public Headers(Map<String, List<String>> fields) {
        if (fields != null) {
            for (Map.Entry<String, List<String>> e : fields.entrySet()) {
                if (e.getKey() != null) {
                    List<String> values = headers.get(e.getKey());
                    if (values == null) {
                        headers.put(e.getKey(), values = new ArrayList<>());
                    }
                    values.addAll(e.getValue());
                }
            }
        }
    }

    /**
     * All values of the header, an empty list when it is absent.
     */
    public List<String> getValues(String name) {
        List<String> values = headers.get(name);
        return values == null ? new ArrayList<String>() : new ArrayList<>(values);
    }
}
