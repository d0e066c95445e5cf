/*
 * Turns a parameter map into a form body and reads a response stream as UTF-8 text; the two
 * methods are independent and hold no state.
 */
package com.nd.union.util;

import android.net.Uri;

import com.nd.paysdk.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 表单请求体的拼装与响应的读取
 */
public class DataUtils {

    /**
     * @return k=v&k=v，值经URL编码，空值为空串
     */
    public static String parseRequestForm(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            String value = entry.getValue();
            // Pairs follow the map's own iteration order, and keys go in unencoded, so only values
            // are escaped: {name=a b} gives name=a%20b.
            builder.append(entry.getKey()).append('=').append(value == null ? "" : Uri.encode(value));
        }
        return builder.toString();
    }

    /**
     * @return 响应内容（UTF-8）
     */
    public static String parseResponse(InputStream in) throws IOException {
        return new String(StreamUtils.readAll(in), StandardCharsets.UTF_8);
    }
}
