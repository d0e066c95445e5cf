/*
 * Wraps the pay SDK for the rest of the program. Lifecycle calls are forwarded to NdPaySdk, and
 * init also routes the SDK's upload-log notices to LoginApi.uploadLog. pay() works in two stages:
 * LoginApi.pay first asks the server for charge data, and on success that JSON is given the
 * order's details and handed to NdPaySdk.doPay. The result comes back through a wrapping
 * NdPayCallBack, which closes the loading dialog, logs a purchase analytics event and then
 * forwards to the caller's callback.
 */
package com.nd.overseas.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.api.LoginApi;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdPayInfo;
import com.nd.paysdk.NdPayCallBack;
import com.nd.paysdk.NdPaySdk;
import com.nd.paysdk.handler.PayNotifyCallback;
import com.nd.paysdk.model.ChargeData;
import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.INotifyUploadLog;
import com.nd.paysdk.model.PayState;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class PaySdkHelper {

    public static void init(Context context, boolean debug) {
        NdPaySdk.init(context, debug);
        // Each log notice is sent on through LoginApi.uploadLog; its reply callback is empty, so
        // upload results are ignored.
        NdPaySdk.setNotifyUploadLogListener(new INotifyUploadLog() {
            @Override
            public void upload(String url, String cooOrderSerial, String orderSerial,
                    String returnCode) {
                LoginApi.uploadLog(context, new NdCallbackListener<String>() {
                    @Override
                    public void callback(int status, String data) {

                    }
                }, url, cooOrderSerial, orderSerial, returnCode);
            }
        });
    }

    public static void hideLoading(Context context) {
        DialogManager.closeLoadingDialog();
    }

    public static void onResume(Context context) {
        NdPaySdk.onResume(context);
    }

    /**
     * The pay SDK keeps no state across a pause; its work resumes in onResume.
     */
    public static void onPause(Activity activity) {
    }

    public static void postLocalOrder(Context context) {
        NdPaySdk.postLocalPayOrder(context);
    }

    /**
     * The loading dialog is shown only when context is an Activity. It is closed in payCallBack,
     * which the server-failure path also goes through.
     */
    public static void pay(final Context context, final NdPayInfo ndPayInfo, final NdPayCallBack callback) {
        if (context instanceof Activity) {
            DialogManager.showLoadingDialog((Activity) context);
        }

        final NdPayCallBack payCallBack = new NdPayCallBack() {
            @Override
            public void onComplete(ChargeInfo chargeInfo, PayState payState, int code, String result) {
                DialogManager.closeLoadingDialog();
                // uid is empty when no user is logged in, so events are still logged.
                String uid = null != SdkController.getInstance().getUserInfo() ? SdkController
                        .getInstance()
                        .getUserInfo().getUin() : "";
                // amount is count times price, turned into a string by String.valueOf; the PAY
                // event below computes it the same way.
                String amount = String.valueOf(ndPayInfo.getProductCount() * ndPayInfo.getProductPrice());
                // Only Success and Fail log an event; any other PayState skips analytics but still
                // reaches the caller.
                if (PayState.Success.equals(payState)) {
                    AnalyticsHelper.purchaseEvent(context, ndPayInfo.getCooOrderSerial(), uid,
                            amount,
                            "RECHARGE", "", ndPayInfo.getServerId(), ndPayInfo.getRoleId());
                } else if (PayState.Fail.equals(payState)) {
                    AnalyticsHelper.purchaseEvent(context, ndPayInfo.getCooOrderSerial(), uid,
                            amount,
                            "FAIL", "", ndPayInfo.getServerId(), ndPayInfo.getRoleId());
                }

                if (null != callback) {
                    callback.onComplete(chargeInfo, payState, code, result);
                }
            }
        };

        String payChannel = "google_play";
        String packageName = context.getPackageName();
        // The channel is fixed to google_play, and the app's own package name is sent with the
        // order.
        LoginApi.pay(context, ndPayInfo, payChannel, packageName, new NdCallbackListener<String>() {
            @Override
            public void callback(int state, String data) {
                if (0 == state) {
                    Type type = new TypeToken<ChargeData>() {
                    }.getType();
                    Gson gson = new Gson();
                    // chargeDataStr starts as the raw server reply, so if parsing or enriching
                    // throws, doPay still receives the unmodified data.
                    String chargeDataStr = data;
                    try {
                        ChargeData chargeData = gson.fromJson(data, type);
                        // The order details are packed into a JSON string and stored as the charge
                        // data's extra info; the whole ChargeData is then serialized back to JSON
                        // for doPay.
                        JSONObject childObject = new JSONObject();
                        childObject.put("serverId", ndPayInfo.getServerId());
                        childObject.put("roleId", ndPayInfo.getRoleId());
                        childObject.put("orderId", ndPayInfo.getCooOrderSerial());
                        childObject.put("productId", ndPayInfo.getProductId());
                        childObject.put("productName", ndPayInfo.getProductName());
                        childObject.put("description", ndPayInfo.getPayDescription());
                        childObject.put("region", ndPayInfo.getRegion());
                        childObject.put("currency", ndPayInfo.getCurrency());
                        childObject.put("price", ndPayInfo.getProductPrice());
                        childObject.put("amount", ndPayInfo.getProductAmount());
                        childObject.put("count", ndPayInfo.getProductCount());
                        childObject.put("extra", ndPayInfo.getCustomData());
                        chargeData.setExtraInfo(childObject.toString());
                        chargeDataStr = gson.toJson(chargeData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The PAY event is logged right after doPay is called, before the outcome is
                    // known; the outcome is logged later as RECHARGE or FAIL.
                    NdPaySdk.doPay(context, chargeDataStr, payCallBack);
                    String uid = null != SdkController.getInstance().getUserInfo() ? SdkController
                            .getInstance()
                            .getUserInfo().getUin() : "";
                    String amount = String.valueOf(ndPayInfo.getProductCount() * ndPayInfo.getProductPrice());
                    AnalyticsHelper.purchaseEvent(context, ndPayInfo.getCooOrderSerial(), uid,
                            amount,
                            "PAY", "", ndPayInfo.getServerId(), ndPayInfo.getRoleId());
                } else {
                    if (null != payCallBack) {
                        // A non-zero server state is reported as a failed payment, with that state
                        // as the code and no ChargeInfo. Because it goes through payCallBack, the
                        // dialog closes and a FAIL event is logged.
                        payCallBack.onComplete(null, PayState.Fail, state, getResult());
                    }
                }
            }
        });
    }

    public static void onDestroy(Context context) {
        NdPaySdk.onDestroy();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        NdPaySdk.onActivityResult(requestCode, resultCode, data);
    }

    public static void setLogPath(String path) {
        NdPaySdk.setLogPath(path);
    }

    public static void setPayNotifyListener(PayNotifyCallback payNotify) {
        NdPaySdk.setOnPayNotifyListener(payNotify);
    }

}
