/*
 * Builds a form-urlencoded string from a Hashtable. Pairs follow the table's iteration order,
 * which Hashtable does not define, and an empty table gives "".
 */
package com.velsatro.vmobile.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;

public final class UriUtil {

    /**
     * k=v&k2=v2, each part URL-encoded as UTF-8.
     */
    public static String formUrlEncode(Hashtable<String, String> values) {
        StringBuilder result = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                // The '&' goes before every pair but the first, e.g. {a=1, b="x y"} gives
                // a=1&b=x+y, in either pair order.
                if (result.length() > 0) result.append('&');
                result.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e); // every Android has UTF-8
        }
        return result.toString();
    }
}
