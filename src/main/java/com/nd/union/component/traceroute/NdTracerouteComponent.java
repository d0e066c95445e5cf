/*
 * Runs a route trace with ping sampling against a URL on behalf of the component dispatcher and
 * reports the outcome as a JSON string. sendMessage routes the "tracerRoute" function to
 * doTracerRoute, which reads its options from the Bundle, builds the tracing library's parameter
 * object, and starts a trace on the library's shared TraceRoute instance. The library's success
 * and failure callbacks are turned into JSON by the two toJson overloads and handed to the
 * caller's UnionCallback. Every JSON payload has the same four keys, so the caller can read
 * "message" to tell a real result from an error.
 */
package com.nd.union.component.traceroute;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.nd.union.UnionCallback;
import com.nd.union.component.IComponent;
import com.nd.union.model.UnionStateCode;
import com.pelmeren.traceroute.TraceRoute;
import com.pelmeren.traceroute.TraceRouteCallback;
import com.pelmeren.traceroute.TraceRouteResult;

import org.json.JSONObject;

/**
 * 线路探测组件
 *
 */
public class NdTracerouteComponent implements IComponent {
    /**
     * Default number of pings when the Bundle has no "pinMax" entry.
     */
    private static final int PING_MAX = 20;

    /**
     * component调用
     *
     * @param context  调用的宿主环境
     * @param function 调用的功能
     * @param bundle   调用的参数
     * @param callback 回调(如果api不需要回调，传null)
     * @return 处理状态，始终为false
     */
    @Override
    public <T> boolean sendMessage(Context context, String function, Bundle bundle, UnionCallback<T> callback) {
        // Any other function name is ignored, and the callback is never invoked.
        switch (function) {
            case "tracerRoute":
                // The callback is cast unchecked to a String callback, so callers of this function
                // must expect a String result.
                doTracerRoute(context, bundle, (UnionCallback<String>) callback);
                break;
            default:
                break;
        }
        // The return value does not reflect whether the trace started or succeeded; results arrive
        // only through the callback.
        return false;
    }


    /**
     * 输出结果json封装，正常情况下输出
     *
     * @param url     url地址
     * @param result  结果
     * @return json对象
     */
    private String toJson(String url, TraceRouteResult result) {
        // A null result or any JSON error yields an empty string, so the caller can get SUCCESS
        // with an empty payload.
        String str = "";
        if (result != null) {
            JSONObject object = new JSONObject();
            try {
                object.put("url", url);
                object.put("traceroute_info", result.getData());
                object.put("ping_info", result.getPingData());
                object.put("message", "Success");
                str = object.toString();
            } catch (Exception e) {
                str = "";
            }
        }
        return str;
    }

    /**
     * 输出结果json封装，异常情况下输出
     *
     * @param url     url地址
     * @param message 状态值
     * @return json对象
     */
    private String toJson(String url, String message) {
        // Holds the empty string only if building the JSON object throws.
        String str = "";
        JSONObject object = new JSONObject();
        try {
            object.put("url", url);
            // Empty strings keep the key set identical to the success payload, so parsers need no
            // special case for errors.
            object.put("traceroute_info", "");
            object.put("ping_info", "");
            object.put("message", message);
            str = object.toString();
        } catch (Exception e) {
            str = "";
        }
        return str;
    }

    /**
     * 线路轨迹监测
     *
     * @param context  安卓上下文
     * @param bundle   参数
     *                 isLimit         /boolean 默认为true
     *                 limitRepeatTime /int     限制重复时间，默认为30
     *                 url             /string  需要监测的url
     *                 pinMax          /int     限制ping的次数，默认值为20
     * @param callback 回调
     */
    private void doTracerRoute(Context context, Bundle bundle, final UnionCallback<String> callback) {
        // Without a callback nothing is traced at all, since the result would have no receiver.
        if (callback != null) {
            final boolean isLimit = bundle.getBoolean("isLimit", true);
            final int limitRepeatTime = bundle.getInt("limitRepeatTime", 30);
            final String url = bundle.getString("url");
            // The key read is "pinMax", not "pingMax"; a misspelled key silently falls back to 20.
            final int pingMax = bundle.getInt("pinMax", PING_MAX);


            if (TextUtils.isEmpty(url)) {
                // A null or empty URL fails at once with COMMON_FAILED and a null payload; this is
                // the only path that reports a failure code.
                callback.callback(UnionStateCode.COMMON_FAILED, null);
                return;
            }

            com.pelmeren.traceroute.TracerParam param = new com.pelmeren.traceroute.TracerParam(url, pingMax, isLimit, new TraceRouteCallback() {
                @Override
                public void onUpdate(String pingResult) {

                }

                @Override
                public void onSuccess(TraceRouteResult traceRouteResult) {
                    // The callback may be invoked on whatever thread the tracing library uses for
                    // its callbacks.
                    callback.callback(UnionStateCode.SUCCESS, toJson(url, traceRouteResult));
                }

                // Cancellation reaches the caller through no callback, so a caller waiting on a
                // result gets nothing.
                @Override
                public void onCancel() {

                }

                @Override
                public void onFailed(int code, String errorMsg) {
                    // Library failures are still reported as SUCCESS; the error text goes only
                    // into the "message" field, and the failure code is dropped.
                    callback.callback(UnionStateCode.SUCCESS, toJson(url, errorMsg));
                }
            });
            // The repeat-time limit is set on the shared singleton just before each trace starts.
            TraceRoute.getInstance().setLimitRepeatTime(limitRepeatTime).trace(context, param);
        }
    }
}
