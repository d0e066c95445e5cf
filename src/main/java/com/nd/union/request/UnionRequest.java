/*
 * Sends order requests to a server and reports each outcome through a UnionCallback. createOrder
 * and pushOrder each build a parameter map, turn it into JSON, encrypt it with EncryptTool,
 * URL-encode the result into one form field and pass it to postAsync. postAsync encodes the form
 * on the caller's thread and then runs postSync on a background thread. postSync performs the HTTP
 * POST and forwards the status and raw body to the UI thread. The response handlers then parse the
 * JSON body and map it to a code from UnionStateCode.
 */
package com.nd.union.request;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.nd.union.R;
import com.nd.union.UnionCallback;
import com.nd.union.model.UnionOrderInfo;
import com.nd.union.model.UnionPayInfo;
import com.nd.union.model.UnionStateCode;
import com.nd.union.model.UnionUserInfo;
import com.nd.union.util.DataUtils;
import com.nd.union.util.EncryptTool;
import com.nd.union.util.LogUtils;
import com.nd.paysdk.utils.ThreadUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UnionRequest {

    /**
     * Reports SUCCESS with null data at once, on the calling thread and without any request; none
     * of the other arguments are read.
     */
    public static void loginLimit(final Context context, String info, String UrlLogin, String param, final UnionCallback<String> requestCallback) {
        requestCallback.callback(UnionStateCode.SUCCESS, null);
    }

    /**
     * context, payInfo and payDataExt are dereferenced directly and must be non-null; when
     * userInfo is null, thirdAccountId is left out. requestCallback is called on the UI thread
     * with either 0 and an order, ORDER_LOCK, or COMMON_FAILED, and the last two have a message
     * set first.
     */
    public static void createOrder(final Context context, String reqUrl, String appId, int platform, UnionPayInfo payInfo, UnionUserInfo userInfo, JSONObject payDataExt, String sdkVersion, final UnionCallback<UnionOrderInfo> requestCallback) {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("osType", "2");
        paramMap.put("appId", appId);
        paramMap.put("platformId", String.valueOf(platform));
        if (userInfo != null) {
            paramMap.put("thirdAccountId", userInfo.accountId);
        }
        paramMap.put("serverId", payInfo.serverId);
        paramMap.put("roleId", payInfo.roleId);
        paramMap.put("goodsCount", String.valueOf(payInfo.count));
        paramMap.put("goodsInfo", payInfo.description);
        paramMap.put("orderAmount", String.valueOf(payInfo.amount));
        paramMap.put("productPrice", String.valueOf(payInfo.price));
        paramMap.put("productId", payInfo.productId);
        paramMap.put("productName", payInfo.productName);
        paramMap.put("packageName", context.getPackageName());
        paramMap.put("platformSdkVersion", sdkVersion);
        paramMap.put("osVersion", Build.VERSION.RELEASE);
        paramMap.put("mobileModel", Build.MODEL);
        paramMap.put("customData", payInfo.extra);
        paramMap.put("payDataExt", payDataExt.toString());
        paramMap.put("currency", payInfo.currency);
        paramMap.put("outOrderCode", payInfo.orderId);

        // If encryption or encoding throws, the error is only printed and the POST still goes out
        // without the OrderInfo field.
        Map<String, String> params = new HashMap<String, String>();

        try {
            byte[] data = EncryptTool.DesEncrypt(new JSONObject(paramMap).toString());
            params.put("OrderInfo", URLEncoder.encode(new String(data), "UTF-8"));
        } catch (Throwable e) {
            e.printStackTrace();
        }

        postAsync(reqUrl, params, new UnionCallback<String>() {

            @Override
            public void callback(int result, String data) {
                // Stays empty when the transport itself failed, so the transport's error text is
                // not part of the reported message.
                String msg = "";
                if (result == 0) {
                    try {
                        JSONObject obj = new JSONObject(data);
                        String code = obj.optString("ResultCode");
                        msg = obj.optString("Msg", data);
                        // K means created: a non-empty Data yields the order, while an empty Data
                        // falls through to COMMON_FAILED with the server's Msg. Any code other
                        // than K or L falls through the same way.
                        if ("K".equals(code)) {
                            String orderId = obj.optString("Data");
                            String payUrl = obj.optString("PayNotifyUrl");
                            JSONObject jsonObjectProduct = obj.optJSONObject("Product");
                            UnionOrderInfo orderInfo = null;
                            if (!TextUtils.isEmpty(orderId)) {
                                orderInfo = new UnionOrderInfo();
                                orderInfo.orderId = orderId;
                                orderInfo.payNotifyUrl = payUrl;

                                if (jsonObjectProduct != null) {
                                    // ItemType defaults to 1 when the Product object lacks it;
                                    // without any Product object, itemType keeps UnionOrderInfo's
                                    // own initial value.
                                    orderInfo.itemType = jsonObjectProduct.optInt("ItemType", 1);
                                }

                                requestCallback.callback(result, orderInfo);
                                return;
                            }

                        } else if ("L".equals(code)) {
                            requestCallback.setMessage(context.getString(R.string.nd_union_error_create_order) + ":" + msg);
                            requestCallback.callback(UnionStateCode.ORDER_LOCK, null);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A body that is not valid JSON lands here, and the exception text becomes
                        // the message for COMMON_FAILED.
                        msg = e.getMessage();
                    }

                }

                requestCallback.setMessage(context.getString(R.string.nd_union_error_create_order) + ":" + msg);
                requestCallback.callback(UnionStateCode.COMMON_FAILED, null);
            }
        });
    }

    /**
     * Sends PurchaseData, DataSignature and AppId encrypted in the Info field. When Result is "0",
     * the callback gets 0 and ItemType as a decimal string, which defaults to "0". Otherwise it
     * gets COMMON_FAILED, with the server's Msg, the raw body, or the exception or transport text
     * as its data.
     */
    public static void pushOrder(final Context context, String pushUrl, String appId, String PurchaseData, String DataSignature, final UnionCallback<String> requestCallback) {

        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("PurchaseData", PurchaseData);
        paramMap.put("DataSignature", DataSignature);
        paramMap.put("AppId", appId);

        Map<String, String> params = new HashMap<String, String>();

        try {
            byte[] data = EncryptTool.DesEncrypt(new JSONObject(paramMap).toString());
            params.put("Info", URLEncoder.encode(new String(data), "UTF-8"));
        } catch (Throwable e) {
            e.printStackTrace();
        }

        postAsync(pushUrl, params, new UnionCallback<String>() {

            @Override
            public void callback(int result, String data) {
            	LogUtils.d("pushOrder->data="+data );
                if (result == 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String resultCode = jsonObject.optString("Result");
                        if ("0".equals(resultCode)) {
                            int itemType = jsonObject.optInt("ItemType", 0);
                            requestCallback.callback(result, String.valueOf(itemType));
                            return;
                        } else {
                            // Falls back to the whole body when Msg is absent.
                            data = jsonObject.optString("Msg", data);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        data = e.getMessage();
                    }

                }
                requestCallback.setMessage(context.getString(R.string.nd_union_error_pay_fail));
                requestCallback.callback(UnionStateCode.COMMON_FAILED, data);
            }
        });
    }

    /**
     * 异步post请求
     * 
     * @param urlStr
     *            url
     * @param params
     *            键值对参数
     * @param requestCallback
     *            结果回调
     */
    public static void postAsync(final String urlStr, final Map<String, String> params, final UnionCallback<String> requestCallback) {

        // The form string is built before the task is queued, so later changes to params do not
        // affect the request.
        final String paramsString = DataUtils.parseRequestForm(params);

        // Returns at once; the result arrives later on the UI thread through postSync's wrapper.
        ThreadUtils.runOnSubThread(new Runnable() {

            @Override
            public void run() {
                postSync(urlStr, paramsString, requestCallback);
            }
        });

    }

    /**
     * 同步post请求
     * 
     * @param urlStr
     *            url
     * @param params
     *            生成好的请求参数
     * @param requestCallback
     *            结果回调
     */
    public static void postSync(final String urlStr, final String params, final UnionCallback<String> requestCallback) {

        // Blocks until the response is read or a timeout passes, so it must run off the UI thread.
        // The body uses the platform default charset, and Content-Length is taken from this same
        // array so that it matches what is written.
        final byte[] paramsByte = params.getBytes();

        // Re-posts every outcome to the UI thread, so callers may touch views in their callbacks.
        // Result 0 means HTTP 200; any other outcome is COMMON_FAILED.
        UnionCallback<String> requestCallBackWrapper = new UnionCallback<String>() {

            @Override
            public void callback(final int result, final String data) {
                // 包装成在UI线程中执行
                ThreadUtils.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        requestCallback.callback(result, data);
                    }
                });
            }
        };

        HttpURLConnection httpUrlConn = null;
        try {
            final URL url = new URL(urlStr);
            httpUrlConn = (HttpURLConnection) url.openConnection();
            
            // The connect timeout is 15 000 ms and the read timeout is 30 000 ms. A timeout raises
            // an IOException and is reported as COMMON_FAILED with its message.
            httpUrlConn.setConnectTimeout(15 * 1000);
            httpUrlConn.setDoInput(true);
            httpUrlConn.setDoOutput(true);
            httpUrlConn.setRequestMethod("POST");
            httpUrlConn.setUseCaches(false);
            httpUrlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            httpUrlConn.setRequestProperty("Content-Length", String.valueOf(paramsByte.length));
            httpUrlConn.setReadTimeout(30 * 1000);
            OutputStream out = httpUrlConn.getOutputStream();
            out.write(paramsByte);
            out.close();

            int status = httpUrlConn.getResponseCode();
            // Any non-200 status reports COMMON_FAILED with an empty string, and the body is not
            // read.
            if (status == HttpURLConnection.HTTP_OK) {
                String data = DataUtils.parseResponse(httpUrlConn.getInputStream());
                requestCallBackWrapper.callback(0, data);
            } else {
                requestCallBackWrapper.callback(UnionStateCode.COMMON_FAILED, "");
            }
        } catch (IOException e) {
            e.printStackTrace();
            requestCallBackWrapper.callback(UnionStateCode.COMMON_FAILED, e.getMessage());
        } finally {
            // Runs on every path, after the callback has already been queued to the UI thread.
            if (httpUrlConn != null) {
                httpUrlConn.disconnect();
            }
        }
    }

}
