/*
 * Builds the text to be signed from a parameter map, with the keys in a fixed order.
 */
package com.nd.union.util;

import android.text.TextUtils;

import java.util.Map;
import java.util.TreeMap;

public class StringUtils {

    /**
     * 签名原串：参数按键名排序，拼成k=v&k=v
     *
     * @param skipEmpty 是否略过值为空的参数
     */
    public static String getSignParam(Map<String, String> params, boolean skipEmpty) {
        StringBuilder builder = new StringBuilder();
        // The TreeMap copy sorts keys in String order, capitals before lower case; for example,
        // {b=2, a=1, c=} with skipEmpty gives a=1&b=2.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (skipEmpty && TextUtils.isEmpty(entry.getValue())) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return builder.toString();
    }
}
