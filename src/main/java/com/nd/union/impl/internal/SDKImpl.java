/*
 * Connects the union SDK's login, payment, logout, account switching and intent-based extra
 * actions to NdOverseasSdk, and converts that SDK's result codes into UnionCallback codes.
 * initPlatformSdk reads the app id and installs register and switch listeners, which report
 * through extraCallback, a listener stored by the SET_UNION_CALLBACK_LISTENER action. extraAction
 * sends each intent action to a local handler; actions it doesn't recognise go to
 * NdOverseasSdk.extraAction through doNdExtraAction. Third-platform verify and bind results pass
 * through a chain: doNdExtraAction, getActivityDetail and doGetActivityDetail fetch the activity
 * detail from the server and check eligibility, then createActivityOrder places a signed activity
 * order and reports either an award code or a plain success code. The cached userInfo, refreshed
 * by parseUserInfo, supplies the accountId used in the signed requests and in the payment account
 * check.
 */
package com.nd.union.impl.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.nd.union.util.Md5Utils;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdOverseasSdk;
import com.nd.overseas.sdk.NdPayInfo;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.sdk.OnRegisterListener;
import com.nd.overseas.sdk.OnSwitchListener;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.widget.NdToast;
import com.nd.paysdk.NdPayCallBack;
import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.PayState;
import com.nd.union.UnionCallback;
import com.nd.union.gamesdk.impl.R;
import com.nd.union.impl.BaseOverseasSDKImpl;
import com.nd.union.model.UnionCallBackCode;
import com.nd.union.model.UnionOrderInfo;
import com.nd.union.model.UnionPayInfo;
import com.nd.union.model.UnionStateCode;
import com.nd.union.model.UnionUserInfo;
import com.nd.union.request.UnionRequest;
import com.nd.union.util.DeviceUtils;
import com.nd.union.util.LogUtils;
import com.nd.union.util.RSAHelper;
import com.nd.union.util.StringUtils;
import com.nd.union.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKImpl extends BaseOverseasSDKImpl {
    /**
     * 获取活动详情接口地址
     */
    private static final String ACTIVITY_GET_DETAIL = "/jsdk/act/detial";
    /**
     * 创建活动订单接口地址
     */
    private static final String ACTIVITY_CREATE_ORDER = "/jsdk/act/createOrder";

    /**
     * Holds the listener stored by registerListener. It stays null until
     * SET_UNION_CALLBACK_LISTENER arrives with an Activity context, and each later registration
     * replaces the earlier one.
     */
    private UnionCallback<String> extraCallback;

    @Override
    protected void initPlatformSdk(final Context context, JSONObject paramsJson, UnionCallback<String> listener) {
        try {
            // getString throws JSONException when "ndAppId" is missing. Control then jumps to the
            // catch, which reports -3, and neither the register listener nor the switch listener
            // is installed.
            channelAppId = paramsJson.getString("ndAppId");

            // Success is reported synchronously, before the two platform listeners below are
            // attached.
            listener.callback(0, null);

            NdOverseasSdk.setRegisterListener(new OnRegisterListener() {
                @Override
                public void onRegister() {
                    // Register (1000) and switch (1002) events are forwarded only after a listener
                    // has been set through SET_UNION_CALLBACK_LISTENER. Until then they are not
                    // forwarded; a switch still refreshes the cached user info.
                    if (extraCallback != null) {
                        extraCallback.callback(UnionCallBackCode.REGISTER_CODE, null);
                    }
                }
            });

            NdOverseasSdk.setOnSwitchListener(new OnSwitchListener() {
                @Override
                public void onSwitch(NdUserInfo userInfo) {
                    // The cached union user is refreshed on every switch, even when no
                    // extraCallback is set. The forwarded payload is built from the NdUserInfo
                    // argument itself.
                    parseUserInfo(context, userInfo);
                    if (extraCallback != null) {
                        extraCallback.callback(UnionCallBackCode.SWITCH_USER_CODE, userToGson(userInfo));
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();

            listener.callback(-3, null);
        }
    }

    @Override
    public void platformLogin(Context context, final UnionCallback<UnionUserInfo> listener) {
        ndLogin(context, listener);
    }

    @Override
    public void platformPay(final Context context, UnionPayInfo unionPayInfo, final UnionOrderInfo orderInfo, final UnionCallback<String> payListener) {
        // Copies the union pay request into the platform's pay model. Price, amount and count are
        // narrowed with (int) casts, which keep their value only within int range; checkPayInfo
        // bounds price and count for this.
        NdPayInfo ndPayInfo = new NdPayInfo();
        ndPayInfo.setProductId(unionPayInfo.productId);
        ndPayInfo.setCurrency(unionPayInfo.currency);
        ndPayInfo.setProductPrice((int) unionPayInfo.price);
        ndPayInfo.setProductAmount((int) unionPayInfo.amount);
        ndPayInfo.setProductOrginalPrice((int) unionPayInfo.price);
        ndPayInfo.setProductCount((int) unionPayInfo.count);
        // The union order id is used as the platform order serial, so the pay callback can report
        // orderInfo.orderId for success and cancel.
        ndPayInfo.setCooOrderSerial(orderInfo.orderId);
        ndPayInfo.setPayDescription(unionPayInfo.description);
        ndPayInfo.setRegion(unionPayInfo.region);
        ndPayInfo.setProductName(unionPayInfo.productName);
        ndPayInfo.setServerId(unionPayInfo.serverId);
        ndPayInfo.setRoleId(unionPayInfo.roleId);
        ndPayInfo.setNotifyUrl(orderInfo.payNotifyUrl);
        ndPayInfo.setCustomData(unionPayInfo.extra);

        UnionUserInfo userInfo = getUserInfo();
        NdUserInfo ndUserInfo = NdOverseasSdk.getUserInfo();
        String currentUid = ndUserInfo != null ? ndUserInfo.getUin() : null;
        // When a union user with an accountId is cached, it must match the uin of the user
        // currently logged in to NdOverseasSdk. If no platform user exists, currentUid is null and
        // the check fails. Example: cached "A" and current "B" shows the toast and returns without
        // ever calling payListener. The check is skipped when no union user or accountId is
        // cached.
        if (userInfo != null && userInfo.accountId != null && !userInfo.accountId.equals(currentUid)) {
            NdToast.showToast(context, R.string.nd_union_error_account_id_incorrect);
            return;
        }

        // The caller must pass an Activity as context, because it is cast directly here.
        NdOverseasSdk.pay((Activity) context, ndPayInfo, new NdPayCallBack() {

            @Override
            public void onComplete(ChargeInfo info, PayState state, int code, String resp) {

                // The raw response is set as the listener's message before the result code, so the
                // listener can read it inside its callback.
                payListener.setMessage(resp);

                // Success and Cancel report 0 and -1 together with the order id. Every other
                // PayState reports -2 with the raw response text in place of the order id.
                switch (state) {
                    case Success:
                        payListener.callback(0, orderInfo.orderId);
                        break;
                    case Cancel:
                        payListener.callback(-1, orderInfo.orderId);
                        break;
                    default:
                        payListener.callback(-2, resp);
                        break;
                }
            }
        });
    }

    @Override
    public void logout(Context context) {
        ndLogout(context);
    }

    @Override
    public void switchAccount(Context context, UnionCallback<UnionUserInfo> listener) {
        ndSwitchAccount(context, listener);
    }

    @Override
    protected boolean checkPayInfo(UnionPayInfo unionPayInfo) {
        // price and count must each be strictly less than Integer.MAX_VALUE so that the int casts
        // in platformPay keep their value. Negative values are not rejected.
        return unionPayInfo != null && !TextUtils.isEmpty(unionPayInfo.productId) && unionPayInfo.price < Integer.MAX_VALUE && unionPayInfo.count < Integer.MAX_VALUE;
    }

    @Override
    protected <T> boolean interceptMessages(Context context, String message, Bundle bundle, UnionCallback<T> actionListener) {
        // A "show_confirm_dialog" message is turned into a SHOW_CONFIRM_DIALOG intent and sent
        // through extraAction, so it follows the same path as an intent caller. The bundle must be
        // non-null for this message. Returning true marks it as handled; all other messages go to
        // the base class.
        final String SHOW_CONFIRM_DIALOG = "show_confirm_dialog";
        if (SHOW_CONFIRM_DIALOG.equals(message)) {
            Intent paramsIntent = new Intent("SHOW_CONFIRM_DIALOG");
            paramsIntent.putExtra("title", bundle.getString("title"));
            paramsIntent.putExtra("content", bundle.getString("content"));
            paramsIntent.putExtra("cancelText", bundle.getString("cancelText"));
            paramsIntent.putExtra("confirmText", bundle.getString("confirmText"));
            extraAction(context, paramsIntent, actionListener);
            return true;
        }

        return super.interceptMessages(context, message, bundle, actionListener);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> boolean extraAction(Context context, Intent paramsIntent, UnionCallback<T> actionListener) {
        // The base class gets the first chance at every intent. This dispatch runs only when the
        // base returns false.
        if (!super.extraAction(context, paramsIntent, actionListener)) {
            try {
                // The intent must carry a non-null action, because a switch on a null String
                // throws NullPointerException.
                switch (paramsIntent.getAction()) {
                    case "OPEN_USER_CENTER":
                        openUserCenter(context, (UnionCallback<String>) actionListener);
                        break;
                    case "OPEN_WEB_TOKEN_DIALOG":
                        openWebTokenDialog(context, paramsIntent, (UnionCallback<String>) actionListener);
                        break;
                    case "SET_UNION_CALLBACK_LISTENER":
                        registerListener(context, (UnionCallback<String>) actionListener);
                        break;
                    case "OPEN_THIRD_PLATFORM_INFO":
                        // The first step of the verify flow fetches the activity detail with no
                        // receipt and no result. When the fetch succeeds, getActivityDetail stores
                        // the detail in the intent and opens the platform page through
                        // doNdExtraAction. When it fails, only GET_ACTIVITY_DETAIL_FAILED is
                        // reported.
                        getActivityDetail(context, paramsIntent, null, null, (UnionCallback<String>) actionListener);
                        break;
                    case "SHOW_CONFIRM_DIALOG":
                        showConfirmDialog(context, paramsIntent, (UnionCallback<String>) actionListener);
                        break;
                    case "GET_THIRD_PLATFORM_OPEN_ID":
                        getThirdPlatformOpenId((UnionCallback<String>) actionListener);
                        break;
                    case "GET_THIRD_PLATFORM_TYPE":
                        getThirdPlatformType((UnionCallback<String>) actionListener);
                        break;
                    case "GUEST_LOGIN":
                        guestLogin(context, (UnionCallback<UnionUserInfo>) actionListener);
                        break;
                    case "SET_PAY_SUCCESS_LISTENER":
                        // The listener is passed on without a cast and is wrapped inside
                        // setPayNotifyListener.
                        setPayNotifyListener(context,paramsIntent, actionListener);
                        break;
                    default:
                        doNdExtraAction(context, paramsIntent, actionListener);
                        break;
                }
            } catch (ClassCastException e) {
                actionListener.callback(UnionStateCode.SDK_INTERFACE_PARAM_INVALID, null);
            }
        }
        // Returns true for every intent: those the base handled, those dispatched here, and
        // unknown actions forwarded to the platform.
        return true;
    }

    private void guestLogin(final Context context, final UnionCallback<UnionUserInfo> listener) {
        NdOverseasSdk.guestLogin((Activity) context, new NdCallbackListener<NdUserInfo>() {
            @Override
            public void callback(int resultCode, NdUserInfo userInfo) {
                // Success requires both result code 0 and a non-null user. The listener then
                // receives the union user built by parseUserInfo (SDKImpl.this.userInfo), not the
                // raw NdUserInfo. Any other outcome reports -2 with null.
                if (resultCode == 0 && userInfo != null) {
                    parseUserInfo(context, userInfo);
                    listener.callback(0, SDKImpl.this.userInfo);
                } else {
                    listener.callback(-2, null);
                }
            }
        });
    }

    private void showConfirmDialog(Context context, Intent intent, final UnionCallback<String> actionListener) {

        if (context instanceof Activity) {
            // The intent is forwarded unchanged. The platform's dialog result is reduced to 0 for
            // code 0 and -1 for any other code; neither carries a payload.
            NdOverseasSdk.extraAction((Activity) context, intent, new NdCallbackListener<String>() {
                @Override
                public void callback(int code, String s) {
                    if (code == 0) {
                        if (actionListener != null) {
                            actionListener.callback(0, null);
                        }
                    } else {
                        if (actionListener != null) {
                            actionListener.callback(-1, null);
                        }
                    }
                }
            });
        } else {
            actionListener.callback(-2, "context no instanceof Activity");
        }
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
    }

    private void getThirdPlatformOpenId(UnionCallback<String> callback) {
        // Always reports code 0. The value is whatever open id the platform returns, which may be
        // null.
        callback.callback(0, NdOverseasSdk.getThirdPlatformOpenId());
    }

    private void getThirdPlatformType(UnionCallback<String> callback) {
        Platform platform = NdOverseasSdk.getThirdPlatform();
        // Reports the platform's code as a decimal string, or "-1" when no third platform is set.
        callback.callback(0, String.valueOf(platform != null ? platform.getCode() : -1));
    }

    private void openWebTokenDialog(final Context context, Intent paramsIntent, final UnionCallback<String> actionListener) {
        if (context instanceof Activity) {
            String url = paramsIntent.getStringExtra("url");
            String gameParam = paramsIntent.getStringExtra("gameParam");
            // The url and gameParam extras are passed through as they are. Code 0 returns the
            // platform's string with 0; any other code returns it with -2.
            NdOverseasSdk.openWebTokenDialog((Activity) context, url, gameParam, new NdCallbackListener<String>() {
                @Override
                public void callback(int code, String s) {
                    if (code == 0) {
                        actionListener.callback(0, s);
                    } else {
                        actionListener.callback(-2, s);
                    }
                }
            });
        } else {
            actionListener.callback(-2, "context no instanceof Activity");
        }
    }

    private void registerListener(Context context, UnionCallback<String> extraCallback)
    {
        // On success the listener is only stored and is not called. It is called later, with
        // register or switch events from initPlatformSdk's listeners. Only a non-Activity context
        // gets an immediate reply (-2).
        if (context instanceof Activity) {
            this.extraCallback = extraCallback;
        }else {
            extraCallback.callback(-2, "context no instanceof Activity");
        }
    }

    private void openUserCenter(final Context context, final UnionCallback<String> actionListener) {
        if (context instanceof Activity) {
            NdOverseasSdk.openUserCenter(((Activity) context), new NdCallbackListener<NdUserInfo>() {
                @Override
                public void callback(int code, NdUserInfo ndUserInfo) {
                    // Codes 101 (switch), 102 (info change) and 100 (bind) each refresh the cached
                    // user before reporting. Switch and info change send the full user JSON; bind
                    // sends only the bound platform type. A null user or any other code reports
                    // -2.
                    if (ndUserInfo != null) {
                        if (code == 101) {
                            parseUserInfo(context, ndUserInfo);
                            actionListener.callback(UnionStateCode.SUCCESS_ON_SWITCH, userToGson(ndUserInfo));
                        } else if (code == 102) {
                            parseUserInfo(context, ndUserInfo);
                            actionListener.callback(UnionStateCode.USER_INFO_CHANGE, userToGson(ndUserInfo));
                        } else if (code == 100) {
                            parseUserInfo(context, ndUserInfo);
                            actionListener.callback(UnionStateCode.BIND_PLATFORM_SUCCESS, bindPlatformInfoToGson(ndUserInfo));
                        } else {
                            actionListener.callback(-2, null);
                        }
                    } else {
                        actionListener.callback(-2, null);
                    }
                }
            });
        } else {
            actionListener.callback(-2, "context no instanceof Activity");
        }
    }

    private String bindPlatformInfoToGson(NdUserInfo ndUserInfo) {
        // Builds a one-field JSON such as {"thirdPlatformType":3}. If putting the field fails, it
        // returns an empty string.
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("thirdPlatformType", ndUserInfo.getBindThirdPlatformType());
            result = json.toString();
        } catch (Exception ignored) {
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private <T> void doNdExtraAction(final Context context, final Intent intent, final UnionCallback<T> actionListener) {
        final String action = intent.getAction();
        NdOverseasSdk.extraAction(context, intent, new NdCallbackListener<T>() {
            @Override
            public void callback(int code, T t) {
                // Catches two results before the plain code mapping: a verify result (103 for
                // OPEN_THIRD_PLATFORM_INFO) and a bind result (105 for
                // OPEN_BIND_THIRD_PLATFORM_DIALOG). Both can lead to an activity order.
                if (("OPEN_THIRD_PLATFORM_INFO".equals(action) && code == 103) ||
                        ("OPEN_BIND_THIRD_PLATFORM_DIALOG".equals(action) && code == 105)) {
                    int thirdType = 0;
                    String activityReceipt = "";
                    try {
                        // t must be non-null on these paths. The receipt is itself a JSON string
                        // inside the result, so it is parsed a second time to read ReceiptContent.
                        // Any parse failure leaves thirdType at 0 and the receipt empty.
                        JSONObject json = new JSONObject(t.toString());
                        thirdType = json.optInt("thirdType", 0);
                        activityReceipt = new JSONObject(json.optString("activityReceipt")).optString("ReceiptContent");
                    } catch (Exception ignored) {
                    }

                    // Bind path: the platform type is put into the intent so doGetActivityDetail
                    // sends it as businessRule, and getActivityDetail then decides whether an
                    // award order is placed. Verify path: the detail was already fetched before
                    // the page opened, so a non-empty receipt goes straight to
                    // createActivityOrder. An empty receipt falls through to the plain mapping
                    // below.
                    if (!"OPEN_THIRD_PLATFORM_INFO".equals(action)) {
                        intent.putExtra("thirdPlatformType", thirdType);
                        getActivityDetail(context, intent, activityReceipt, t.toString(), (UnionCallback<String>) actionListener);
                        return;
                    } else if (!TextUtils.isEmpty(activityReceipt)) {
                        createActivityOrder(context, intent, activityReceipt, (UnionCallback<String>) actionListener);
                        return;
                    }
                }

                // Plain mapping: 0 passes t through unchanged. 103, 104 and 105 show their toast
                // and report the verify, unbind and bind codes. Every other code reports -2 with
                // t.
                if (code == 0) {
                    actionListener.callback(0, t);
                } else if (code == 103) {
                    NdToast.showToast(context, R.string.nd_uin_verify_success);
                    actionListener.callback(UnionStateCode.PLATFORM_THIRD_PLATFORM_CHECK, t);
                } else if (code == 104) {
                    NdToast.showToast(context, R.string.nd_uin_un_bind_success);
                    actionListener.callback(UnionStateCode.PLATFORM_THIRD_PLATFORM_UN_BIND, t);
                } else if (code == 105) {
                    NdToast.showToast(context, R.string.nd_uin_bind_success);
                    actionListener.callback(UnionStateCode.BIND_PLATFORM_SUCCESS, t);
                } else {
                    actionListener.callback(-2, t);
                }
            }
        });
    }

    private void getActivityDetail(final Context context, final Intent intent, final String activityReceipt, final String result, final UnionCallback<String> actionListener) {
        doGetActivityDetail(context, intent, new ActivityDetailCallback() {
            @Override
            public void onSuccess(String detail) {
                // The action is read when the detail arrives. For OPEN_THIRD_PLATFORM_INFO the
                // detail goes into the "activityDetail" extra and the platform page is opened. For
                // any action other than these two, onSuccess calls nothing.
                String action = intent.getAction();
                if ("OPEN_THIRD_PLATFORM_INFO".equals(action)) {
                    intent.putExtra("activityDetail", detail);
                    doNdExtraAction(context, intent, actionListener);
                } else if ("OPEN_BIND_THIRD_PLATFORM_DIALOG".equals(action)) {
                    // An award order is placed only when the bind produced a receipt and
                    // isGetActivityCredential accepts the detail. Otherwise a plain bind success
                    // is reported, carrying the platform's original result string.
                    if (TextUtils.isEmpty(activityReceipt) || !isGetActivityCredential(detail)) {// 未获取活动资格
                        NdToast.showToast(context, R.string.nd_uin_bind_success);
                        actionListener.callback(UnionStateCode.BIND_PLATFORM_SUCCESS, result);
                    } else {// 获取活动资格
                        createActivityOrder(context, intent, activityReceipt, actionListener);
                    }
                }
            }

            @Override
            public void onFailed(int code, String message) {
                // The failure code and message are ignored. The listener always receives
                // GET_ACTIVITY_DETAIL_FAILED with an empty string.
                NdToast.showToast(context, R.string.nd_uin_get_activity_detail_faild);
                actionListener.callback(UnionStateCode.GET_ACTIVITY_DETAIL_FAILED, "");
            }
        });
    }

    private void doGetActivityDetail(final Context context, Intent intent, final ActivityDetailCallback callback) {
        // With no cached user, the request is sent with an empty accountId.
        String accountId = userInfo != null ? userInfo.accountId : "";
        // businessRule is "0" unless the intent carries a thirdPlatformType extra; the bind path
        // of doNdExtraAction sets that extra before calling here.
        String businessRule = String.valueOf(intent.getIntExtra("thirdPlatformType", 0));
        String activityExtra = intent.getStringExtra("activityExtra");
        String actCode = "";
        try {
            // A missing or malformed activityExtra is swallowed and leaves actCode empty.
            JSONObject activityExtJson = new JSONObject(activityExtra);
            actCode = activityExtJson.optString("ActCode");
        } catch (Exception ignored) {
        }

        String api = getNewApiHost() + ACTIVITY_GET_DETAIL;
        Map<String, String> body = new HashMap<>();
        body.put("accountId", accountId);
        body.put("appId", getAppId());
        body.put("platformId", String.valueOf(getChargePlatform()));
        body.put("actCode", actCode);
        body.put("businessRule", businessRule);

        // The sign is computed over the five fields already in the map and only then added. This
        // keeps the signature out of its own input: the parameter string from
        // StringUtils.getSignParam is MD5-hashed, then passed to RSAHelper.encipher.
        body.put("sign", RSAHelper.encipher(Md5Utils.getMD5(StringUtils.getSignParam(body, true))));

        // The loading dialog can be cancelled by the user, and it is dismissed in the response
        // callback whatever the outcome.
        final LoadingDialog dialog = new LoadingDialog.Builder(context).setCancelable(true).setCancelOutside(true).create();
        dialog.show();

        UnionRequest.postAsync(api, body, new UnionCallback<String>() {
            @Override
            public void callback(int code, String data) {
                dialog.dismiss();
                LogUtils.d("code=" + code + ";data=" + data);
                int resultCode = 0;
                // Success needs transport code 0 and a server "code" of 1. getJSONObject throws
                // when "data" is absent, which sends control to the failure path below.
                if (code == 0) {
                    try {
                        JSONObject result = new JSONObject(data);
                        resultCode = result.optInt("code", 0);
                        // data is replaced by the server's msg so the error report shows it. If
                        // parsing fails before this line, the report keeps the raw response
                        // instead.
                        data = result.optString("msg", "");

                        if (resultCode == 1) {
                            JSONObject dataObject = result.getJSONObject("data");
                            callback.onSuccess(dataObject != null ? dataObject.toString() : "");
                            return;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Every failure is sent as an "onException" message before onFailed is called.
                // Example: transport 0 with server {"code":0,"msg":"x"} gives the error text
                // "code:0#resultCode:0#msg:x". A transport failure with code -1 keeps resultCode
                // at 0.
                Bundle bundle = new Bundle();
                bundle.putString("error", "获取活动详情\n" + "code:" + code + "#resultCode:" + resultCode + "#msg:" + data);
                bundle.putString("category", "");
                UnionUserInfo userInfo = getUserInfo();
                if (userInfo != null) {
                    bundle.putString("userId", userInfo.accountId);
                }
                sendMessage(context, "onException", bundle, null);

                callback.onFailed(UnionStateCode.GET_ACTIVITY_DETAIL_FAILED, "");
            }
        });
    }

    private void createActivityOrder(final Context context, final Intent intent, String activityCredential, final UnionCallback<String> actionListener) {
        String accountId = userInfo != null ? userInfo.accountId : "";
        // timeSpan is in seconds, and the nonce is a new random UUID for each order request.
        String timeSpan = String.valueOf(System.currentTimeMillis() / 1000);// 时间戳，单位秒
        String nonce = UUID.randomUUID().toString();// 随机字符串

        // customData and payDataExt come from the caller's intent. They are put into the body and
        // into the signed parameters even when absent.
        String customData = intent.getStringExtra("customData");
        String payDataExt = intent.getStringExtra("payDataExt");

        String activityExtra = intent.getStringExtra("activityExtra");
        String actCode = "", itemId = "", serverId = "", roleId = "";
        String amount = "";// 活动订单金额
        String packageName = "";
        try {
            // A missing or malformed activityExtra leaves every field empty. An empty PackageName
            // falls back to this app's own package name.
            JSONObject activityExtJson = new JSONObject(activityExtra);
            actCode = activityExtJson.optString("ActCode");
            serverId = activityExtJson.optString("ServerId");
            roleId = activityExtJson.optString("RoleId");
            itemId = activityExtJson.optString("ItemId");
            amount = activityExtJson.optString("Amount");
            packageName = activityExtJson.optString("PackageName");
        } catch (Exception ignored) {
        }
        packageName = TextUtils.isEmpty(packageName) ? DeviceUtils.getPackageName(context) : packageName;

        String api = getNewApiHost() + ACTIVITY_CREATE_ORDER;
        Map<String, String> body = new HashMap<>();
        body.put("osType", "2");
        body.put("appId", getAppId());
        body.put("platformId", String.valueOf(getChargePlatform()));
        body.put("serverId", serverId);
        body.put("roleId", roleId);
        body.put("productId", itemId);
        body.put("customData", customData);
        body.put("timeSpan", timeSpan);
        body.put("amount", amount);
        body.put("accountId", accountId);
        body.put("actCode", actCode);
        body.put("nonce", nonce);
        body.put("activityCredential", activityCredential);
        body.put("packageName", packageName);
        body.put("platformSdkVersion", getPlatformSdkVersion(context));
        body.put("osVersion", DeviceUtils.getFirmwareVersion());
        body.put("mobileModel", DeviceUtils.getDeviceMode());
        body.put("payDataExt", payDataExt);
        // As in doGetActivityDetail, the sign covers every field put before it, so any new field
        // must be added above this line to be signed.
        body.put("sign", RSAHelper.encipher(Md5Utils.getMD5(StringUtils.getSignParam(body, true))));

        UnionRequest.postAsync(api, body, new UnionCallback<String>() {
            @Override
            public void callback(int code, String data) {
                Log.d("ND_SDKImpl", "code=" + code + ";data=" + data);
                String action = intent.getAction();
                int callbackCode = 0;
                int resultCode = 0;
                if (code == 0) {
                    try {
                        JSONObject result = new JSONObject(data);
                        resultCode = result.optInt("code", 0);
                        data = result.optString("msg", "");

                        // A created order reports the award variant of the verify or bind code,
                        // with a reward toast. For any other action, callbackCode stays 0.
                        if (resultCode == 1) {// 创建成功
                            if ("OPEN_THIRD_PLATFORM_INFO".equals(action)) {
                                callbackCode = UnionStateCode.PLATFORM_THIRD_PLATFORM_CHECK_WITH_AWARD;
                                NdToast.showToast(context, R.string.nd_uin_verify_success_with_reward);
                            } else if ("OPEN_BIND_THIRD_PLATFORM_DIALOG".equals(action)) {
                                callbackCode = UnionStateCode.BIND_PLATFORM_SUCCESS_WITH_AWARD;
                                NdToast.showToast(context, R.string.nd_uin_bind_success_with_reward);
                            }
                            actionListener.callback(callbackCode, "");
                            return;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                Bundle bundle = new Bundle();
                bundle.putString("error", "创建活动订单失败\n" + "code:" + code + "#resultCode:" + resultCode + "#msg:" + data);
                bundle.putString("category", "");
                UnionUserInfo userInfo = getUserInfo();
                if (userInfo != null) {
                    bundle.putString("userId", userInfo.accountId);
                }
                sendMessage(context, "onException", bundle, null);

                // A failed order is still reported as a plain verify or bind success, after the
                // "onException" report. Example: a network failure on the bind flow reports
                // BIND_PLATFORM_SUCCESS with an empty string.
                if ("OPEN_THIRD_PLATFORM_INFO".equals(action)) {
                    NdToast.showToast(context, R.string.nd_uin_verify_success);
                    callbackCode = UnionStateCode.PLATFORM_THIRD_PLATFORM_CHECK;
                } else if ("OPEN_BIND_THIRD_PLATFORM_DIALOG".equals(action)) {
                    NdToast.showToast(context, R.string.nd_uin_bind_success);
                    callbackCode = UnionStateCode.BIND_PLATFORM_SUCCESS;
                }
                actionListener.callback(callbackCode, "");
            }
        });
    }

    private boolean isGetActivityCredential(String activityDetail) {
        try {
            JSONObject jsonObject = new JSONObject(activityDetail);
            int activitystatus = jsonObject.optInt("activitystatus", 0);
            long startTime = jsonObject.optLong("startTime", 0);
            long endTime = jsonObject.optLong("endTime", 0);
            int userActivityStatus = jsonObject.optInt("userActivityStatus", 0);
            long systemCurrentTime = jsonObject.optLong("systemCurrentTime", 0);

            // Returns true only when activitystatus is 1, userActivityStatus is 1 and the server
            // time lies strictly between startTime and endTime. Example: start 1000, end 5000, now
            // 3000 gives true; now equal to 1000 gives false. When no server time is sent, the
            // device clock in milliseconds is used. Any parse failure returns false.
            if (activitystatus == 1) {
                if (systemCurrentTime == 0) {
                    systemCurrentTime = System.currentTimeMillis();
                }

                if (systemCurrentTime > startTime && systemCurrentTime < endTime && userActivityStatus == 1) {
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Overrides the base hook with an empty body, so this class does nothing here after a
     * successful payment.
     */
    @Override
    protected void notifyPaySuccessExtraCallback(UnionPayInfo unionPayInfo) {
    }

    private <T> void setPayNotifyListener(Context context, Intent paramsIntent, final UnionCallback<T> actionListener){
        // The intent is forwarded to the platform, and only code 0 is passed on to the caller,
        // translated to PAY_SUCCESS_CODE with the platform's result. Non-zero codes are not
        // forwarded, and a null caller listener is skipped.
        doNdExtraAction(context, paramsIntent, new UnionCallback<T>() {
            @Override
            public void callback(int code, T result) {

                if (code == 0) {
                    if (actionListener != null) {
                        actionListener.callback(UnionCallBackCode.PAY_SUCCESS_CODE, result);
                    }
                }
            }
        });
    }
}
