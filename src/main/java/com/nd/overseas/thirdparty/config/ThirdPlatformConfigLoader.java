/*
 * Reads the raw resource third_platform_info into a string and converts it to a
 * ThirdPlatformConfig with Gson. loadConfig returns null when the resource cannot be read, is
 * empty or does not parse.
 */
package com.nd.overseas.thirdparty.config;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nd.overseas.r.Res;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

public class ThirdPlatformConfigLoader {

    public static ThirdPlatformConfig loadConfig(Context context) {
        String rawConfig = readRawConfig(context);
        if (TextUtils.isEmpty(rawConfig)) {
            return null;
        }
        
        Gson gson = new Gson();
        // The anonymous TypeToken subclass gives the full type; for this non-generic class it is
        // the same as ThirdPlatformConfig.class.
        Type type = new TypeToken<ThirdPlatformConfig>(){}.getType();
        ThirdPlatformConfig config = null;
        try {
            // Any parse exception leaves config null, which is the same result as an unreadable or
            // empty resource.
            config = gson.fromJson(rawConfig, type);
        } catch (Exception ex) {
            
        }
        return config;
    }
    
    private static String readRawConfig(Context context) {
        Resources resources = context.getResources();
        StringBuilder stringBuilder = null;
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            inputStream = resources.openRawResource(Res.raw.third_platform_info);
            inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            String line = null;
            stringBuilder  = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null) {
                // readLine strips line endings, so '\n' is added back. A file with lines a and b
                // becomes a, newline, b, newline, and an empty file gives an empty string, which
                // loadConfig treats as no config.
                stringBuilder.append(line).append('\n');
            }
    
            // Closing the reader also closes the wrapped stream; the locals are nulled after each
            // close. On an exception these closes are skipped.
            bufferedReader.close();
            bufferedReader = null;
            inputStream.close();
            inputStream = null;
        } catch (Exception e) {
            // Clearing the builder makes any read error return null rather than partial text.
            stringBuilder = null;
            e.printStackTrace();
        }
        
        return (stringBuilder == null)? null : stringBuilder.toString();
    }
}
