package com.elnenix.sskcloud.sardie.de.aflx.sardine.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Helpers of the WebDAV client: property names and the date formats WebDAV servers send.
 */
public class SardineUtil {

    /**
     * Namespace and prefix of the client's own (custom) properties.
     */
    public static final String CUSTOM_NAMESPACE_URI = "SAR:";
    public static final String CUSTOM_NAMESPACE_PREFIX = "S";

    /**
     * ISO 8601 (creationdate), RFC 1123 (getlastmodified) and the other forms servers use,
     * including Date.toString() ("Tue Dec 12 12:13:55 GMT+08:00 2017").
     */
    private static final String[] DATE_FORMATS = {
            "yyyy-MM-dd'T'HH:mm:ss'Z'",
            "EEE, dd MMM yyyy HH:mm:ss zzz",
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            "yyyy-MM-dd'T'HH:mm:ssZ",
            "EEE MMM dd HH:mm:ss zzz yyyy",
            "EEEEEE, dd-MMM-yy HH:mm:ss zzz",
            "EEE MMMM d HH:mm:ss yyyy"};

    /**
     * Returns null for null or for a text none of the formats reads. Times without a zone are
     * taken as GMT.
     */
    public static Date parseDate(String value) {
        if (value == null) {
            return null;
        }
        for (String format : DATE_FORMATS) {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                return sdf.parse(value.trim());
            } catch (ParseException e) {
                // try the next format
            }
        }
        return null;
    }

    public static Map<QName, String> toQName(Map<String, String> setProps) {
        Map<QName, String> result = new HashMap<QName, String>();
        if (setProps != null) {
            for (Map.Entry<String, String> entry : setProps.entrySet()) {
                result.put(createQNameWithCustomNamespace(entry.getKey()), entry.getValue());
            }
        }
        return result;
    }

    public static List<QName> toQName(List<String> removeProps) {
        List<QName> result = new ArrayList<QName>();
        if (removeProps != null) {
            for (String key : removeProps) {
                result.add(createQNameWithCustomNamespace(key));
            }
        }
        return result;
    }

    private static QName createQNameWithCustomNamespace(String key) {
        return new QName(CUSTOM_NAMESPACE_URI, key, CUSTOM_NAMESPACE_PREFIX);
    }
}
