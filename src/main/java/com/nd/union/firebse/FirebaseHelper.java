/*
 * Starts FirebaseApp from the app's assets/google-services.json without a compile-time dependency
 * on Firebase, doing all calls through reflection. init does nothing unless the FirebaseApp class
 * can be loaded. It reads the JSON, lets createHashMap pick the client entry whose package name
 * equals the running app's package, and collects the option strings. If no FirebaseApp exists yet,
 * it builds FirebaseOptions from those strings and calls initializeApp. A missing file, unparsable
 * JSON or no matching client throws a RuntimeException from init, while a failure of the
 * reflective initialization is only logged.
 */
package com.nd.union.firebse;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nd.union.util.ReflectUtils;
import com.nd.union.util.UnionTool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Firebase辅助工具，实现初始化工作
 *
 */

public class FirebaseHelper {
    private static final String FIREBASE_APP_CLASS_NAME = "com.google.firebase.FirebaseApp";
    private static final String FIREBASE_OPTIONS_CLASS_NAME = "com.google.firebase.FirebaseOptions";
    private static final String TAG = "NdFirebaseHelper";
    /**
     * 初始化
     * @param context 安卓上下文
     */
    public static void init(Context context) {
        // Returns silently when Firebase is not on the classpath, so apps without it are
        // unaffected.
        if (checkFirebaseClass()) {
            String googleServiceText = UnionTool.readAssets(context, "google-services.json");
            if (TextUtils.isEmpty(googleServiceText)) {
                throw new RuntimeException("The google-services.json file does not exist in the assets folder");
            }
            Map<String, String> mapData = null;
            try {
                // Any parse error, including an empty api_key array, is replaced by a generic
                // RuntimeException without the original cause attached.
                mapData = createHashMap(context, googleServiceText);
            }catch (Exception e){
                throw new RuntimeException("Check if the google-services.json file is correct");
            }
            // Null here means no client entry matched the package; an empty app package name
            // instead gives an empty map, so init goes on with all option values null.
            if(mapData == null){
                throw new RuntimeException("Check if the google-services.json file is correct");
            }
            Object appsResult = ReflectUtils.callStaticReflectMethod(FIREBASE_APP_CLASS_NAME, "getApps", new Class[]{Context.class}, context);
            List<?> apps = null;
            // A result that is not a List, including null from a failed reflective call, is
            // treated as "no apps" and triggers initialization.
            if (appsResult instanceof List) {
                apps = (List<?>) appsResult;
            }
            if (apps == null || apps.isEmpty()) {
                // The seven strings are passed by position, so this order must match the reflected
                // constructor's parameter order exactly.
                Object firebaseOptions = ReflectUtils.constructReflectObject(FIREBASE_OPTIONS_CLASS_NAME,
                        new Class[]{String.class,String.class,String.class,String.class,String.class,String.class,String.class},
                        mapData.get("ApplicationId"),
                        mapData.get("ApiKey"),
                        mapData.get("DatabaseUrl"),
                        mapData.get("GaTrackingId"),
                        mapData.get("GcmSenderId"),
                        mapData.get("StorageBucket"),
                        mapData.get("ProjectId"));
                try {
                    // Class.forName is resolved inside the try, so a lookup failure is logged
                    // instead of thrown.
                    Object initResult = ReflectUtils.callStaticReflectMethod(FIREBASE_APP_CLASS_NAME, "initializeApp", new Class[]{Context.class, Class.forName(FIREBASE_OPTIONS_CLASS_NAME)}, context, firebaseOptions);
                    if(initResult != null){
                        Log.i(TAG, "FirebaseApp initialization successful");
                    }else{
                        Log.i(TAG, "FirebaseApp initialization unsuccessful");
                    }
                }catch (Exception e){
                    Log.i(TAG, "FirebaseApp appear Exception");
                    e.printStackTrace();
                }
            }else{
                // An existing FirebaseApp is left untouched, so calling init again does nothing
                // new.
                Log.i(TAG, "FirebaseApp has initialization successful");
            }
        }
    }

    /**
     * 检查类是否存在
     * @return 是否支持
     */
    private static boolean checkFirebaseClass() {
        // Any load failure, not only ClassNotFoundException, counts as Firebase being absent.
        try {
            Class.forName(FIREBASE_APP_CLASS_NAME);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 从client_info中获取包名
     * @param json json
     * @return 包名数值
     */
    private static String getPackageNameFromClientInfo(JSONObject json){
        // Defaults to empty when "android_client_info" is missing, which can never equal a real
        // package name, so that entry is skipped.
        String packageName = "";
        try{
            JSONObject androidClientInfo = json.getJSONObject("android_client_info");
            packageName = androidClientInfo.optString("package_name", "");
        }catch (Exception e){
            e.printStackTrace();
        }
        return packageName;
    }
    /**
     * 根据json 构造hash map
     * @param context               安卓上下文
     * @param googleServiceText     入口assets配置文件
     * @return                      构造对象
     * @throws Exception            json解析失败
     */
    private static Map<String, String> createHashMap(Context context, String googleServiceText) throws Exception {
        String packageName = context.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            return new HashMap<>();
        }

        JSONObject json = new JSONObject(googleServiceText);
        JSONObject projectInfo = json.getJSONObject("project_info");
        JSONArray client = json.getJSONArray("client");
        JSONObject targetClient = null;
        // The first client whose package name matches wins, and later duplicates are ignored.
        if (client != null && client.length() > 0) {
            for (int index = 0; index < client.length(); index++) {
                JSONObject clientItem = client.getJSONObject(index);
                JSONObject clientInfo = clientItem.getJSONObject("client_info");
                String clientPackageName = getPackageNameFromClientInfo(clientInfo);
                if (packageName.equals(clientPackageName)) {
                    targetClient = clientItem;
                    break;
                }
            }
        }
        if (targetClient == null) {
            return null;
        }
        JSONObject clientInfo = targetClient.getJSONObject("client_info");
        String mobilesdk_app_id = clientInfo.optString("mobilesdk_app_id");
        JSONArray api_key = targetClient.getJSONArray("api_key");
        // Only the first API key entry is used; an empty array throws here and reaches init as a
        // parse error.
        JSONObject currentKey = api_key.getJSONObject(0);
        String ApiKey = currentKey.optString("current_key");
        String DatabaseUrl = projectInfo.optString("firebase_url");
        String GcmSenderId = projectInfo.optString("project_number");
        String StorageBucket = projectInfo.optString("storage_bucket");
        String ProjectId = projectInfo.optString("project_id");
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ProjectId", ProjectId);
        // No tracking id is read from the JSON; an empty value is always supplied.
        map.put("GaTrackingId", "");
        map.put("ApiKey", ApiKey);
        map.put("ApplicationId", mobilesdk_app_id);
        map.put("DatabaseUrl", DatabaseUrl);
        map.put("GcmSenderId", GcmSenderId);
        map.put("StorageBucket", StorageBucket);
        return map;
    }
}
