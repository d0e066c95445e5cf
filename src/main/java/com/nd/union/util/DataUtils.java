package com.nd.union.util;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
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
            builder.append(entry.getKey()).append('=').append(value == null ? "" : Uri.encode(value));
        }
        return builder.toString();
    }

    /**
     * @return 响应内容（UTF-8）
     */
    public static String parseResponse(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
