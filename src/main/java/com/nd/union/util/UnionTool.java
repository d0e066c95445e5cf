package com.nd.union.util;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class UnionTool {

    /**
     * @return 资源文件内容；文件不存在时为null
     */
    public static byte[] readAssetsArray(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * @return 资源文件文本；文件不存在时为null
     */
    public static String readAssets(Context context, String fileName) {
        byte[] bytes = readAssetsArray(context, fileName);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * 检查设备上的Google服务是否可用
     */
    public static void checkGoogleService(Context context, CheckGsCallback callback, String tag) {
        int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        LogUtils.d(tag + " google service: " + result);
        callback.onResult(result == ConnectionResult.SUCCESS);
    }
}
