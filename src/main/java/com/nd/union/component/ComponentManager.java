/*
 * Loads plugin components listed in an encrypted asset and relays SDK and Activity events to them
 * as named string messages. init reads union.component.dat, decrypts it with the build's DES key,
 * parses a JSON array and creates each entry's class through its public no-argument constructor,
 * adding the components in file order. It then starts Firebase when Google services are reported
 * present and broadcasts "init". Every message walks the list from index 0 and stops at the first
 * component that returns true, so list order decides priority.
 */
package com.nd.union.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nd.union.UnionCallback;
import com.nd.union.firebse.FirebaseHelper;
import com.nd.union.util.CheckGsCallback;
import com.nd.union.util.EncryptTool;
import com.nd.union.util.LogUtils;
import com.nd.union.util.UnionTool;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComponentManager {

    private static ComponentManager instance;

    /**
     * Stays null until the config parses as a JSON array; while it is null, every
     * sendComponentMessage call does nothing.
     */
    private List<IComponent> components;

    private ComponentManager() {
    }

    public static ComponentManager getInstance() {
        if (instance == null) {
            synchronized (ComponentManager.class) {
                if (instance == null) {
                    instance = new ComponentManager();
                }
            }
        }

        return instance;
    }

    /**
     * 插件容器初始化
     */
    public void init(Context context) {
        try {
            byte[] bytes = UnionTool.readAssetsArray(context, "union.component.dat");
            if (bytes == null) {
                // With no asset there are no components, and this return also skips the Firebase
                // setup and the init broadcast.
                return;
            }

            byte[] decoded = EncryptTool.desDecrypt(bytes, com.nd.union.BuildConfig.DES_KEY);
            String config = new String(decoded, "UTF-8");
            JSONArray array = new JSONArray(config);
            // Created once and never cleared, so a second init call appends another instance of
            // each configured component to the existing list.
            if (components == null) {
                components = new ArrayList<>();
            }
            int count = array.length();
            for (int i = 0; i < count; i++) {
                // info starts with the item index and gets componentName added, so a failure
                // before that name is read still logs which index broke.
                String info = String.format(Locale.PRC, "第%d项插件配置", i);

                try {
                    JSONObject item = array.getJSONObject(i);
                    info += item.getString("componentName");
                    String component = item.getString("component");
                    // Resolved through the application's class loader, so component must be the
                    // full name of an IComponent class with a public no-argument constructor; any
                    // failure for one entry is caught below and only that entry is skipped.
                    ClassLoader classLoader = context.getApplicationContext().getClassLoader();
                    Class<?> componentClass = classLoader.loadClass(component);
                    Constructor<?> constructor = componentClass.getConstructor();
                    IComponent instance = (IComponent) constructor.newInstance();
                    components.add(instance);

                    LogUtils.d(info + "加载成功");
                } catch (Exception e) {
                    LogUtils.w(info + "加载异常:" + e.getMessage());
                }
            }
        } catch (Exception e) {
            // A read, decrypt or JSON failure aborts the whole init, including Firebase setup and
            // the init broadcast.
            LogUtils.e("组件初始化失败：" + e.getMessage());
            return;
        }

        UnionTool.checkGoogleService(context, new CheckGsCallback() {
            @Override
            public void onResult(boolean hasGoogleService) {
                if (hasGoogleService) {
                    FirebaseHelper.init(context);
                }
            }
        }, "ComponentManager");
        // The init message carries the same context that init received, with no extras or
        // callback, and it is sent outside the try, so an exception thrown by a component reaches
        // init's caller.
        sendComponentMessage(context, "init");
    }

    public void sendComponentMessage(Context context, String action) {
        sendComponentMessage(context, action, null, null);
    }

    public void sendComponentMessage(Context context, String action, Bundle extraData) {
        sendComponentMessage(context, action, extraData, null);
    }

    /**
     * 消息在插件列表中进行传递，由下标靠近0的开始优先检查处理，当前插件处理完毕后将不再向后传递。
     */
    public <T> void sendComponentMessage(Context context, String action, Bundle extraData, UnionCallback<T> callback) {
        if (components != null) {
            for (IComponent component : components) {
                // Returning true claims the message: with components [A, B], if A returns true
                // then B never sees it, while false from A passes it on to B.
                boolean finished = component.sendMessage(context, action, extraData, callback);
                if (finished) {
                    break;
                }
            }
        }
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Lifecycle messages carry only the action name; savedInstanceState is not forwarded.
        sendComponentMessage(activity, "onCreate");
    }

    public void onResume(Activity activity) {
        sendComponentMessage(activity, "onResume");
    }

    public void onPause(Activity activity) {
        sendComponentMessage(activity, "onPause");
    }

    public void onStart(Activity activity) {
        sendComponentMessage(activity, "onStart");
    }

    public void onRestart(Activity activity) {
        sendComponentMessage(activity, "onRestart");
    }

    public void onStop(Activity activity) {
        sendComponentMessage(activity, "onStop");
    }

    public void onDestroy(Activity activity) {
        sendComponentMessage(activity, "onDestroy");
    }

    public void onNewIntent(Activity activity, Intent intent) {
        // The Activity's intent is replaced first so that components can read the new intent
        // through getIntent, since the message itself carries no Intent.
        activity.setIntent(intent);
        sendComponentMessage(activity, "onNewIntent");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Bundle bundle;
        if (data == null) {
            bundle = new Bundle();
        } else {
            // getExtras returns a copy, so adding the codes to it leaves the Intent's own extras
            // unchanged.
            bundle = data.getExtras();
            if (bundle == null) {
                bundle = new Bundle();
            }
        }

        // Example: requestCode 100 and resultCode -1 with a null data Intent yield a Bundle
        // holding just these two ints; otherwise they sit beside the result's extras and replace
        // any extras stored under the same keys.
        bundle.putInt("union_component_request_code", requestCode);
        bundle.putInt("union_component_result_code", resultCode);
        sendComponentMessage(activity, "onActivityResult", bundle);
    }
}
