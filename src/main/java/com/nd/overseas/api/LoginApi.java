package com.nd.overseas.api;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nd.overseas.api.model.WebTokenInfo;
import com.nd.overseas.core.ListenerRegistry;
import com.nd.overseas.core.SdkController;
import com.nd.overseas.history.AccountStore;
import com.nd.overseas.history.LoginAccount;
import com.nd.overseas.network.ConnectionManager;
import com.nd.overseas.network.HttpResult;
import com.nd.overseas.network.HttpTask;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdPayInfo;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.thirdparty.config.LoginConfigItem;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account server's API (the nd.account.host setting): each call posts a JSON object to
 * /v3/Handler/?action=..., with the app id and the session id, and reads a JSON answer with
 * "code" (0 on success), "msg" and the call's data. The listener gets the code with the message
 * as its result text, on the main thread; a network failure is -1. A login sets the user on
 * SdkController and saves the account on this device.
 */
public class LoginApi {

    /**
     * Used when the nd.account.host system property is not set.
     */
    private static final String DEFAULT_HOST = "https://account.example";

    /** The server's code for a session it does not know (expired or logged out). */
    private static final int SESSION_INVALID = -11;

    /**
     * code, msg and json are the parsed answer, or -1, the network-error text and an empty object
     * when the call failed. Throwing JSONException reports -1 to the same answer.
     */
    private interface Answer {
        void onAnswer(int code, String msg, JSONObject json) throws JSONException;
    }

    /**
     * Reports the code, then tells the registry that the SDK may start its other parts.
     */
    public static void init(Context context, final NdCallbackListener<Void> listener) {
        post(context, "Init", new JSONObject(), new Answer() {
            @Override
            public void onAnswer(int code, String msg, JSONObject json) {
                // The listener hears first; the registry hears only on code 0.
                done(listener, code, msg, null);
                if (code == 0) {
                    ListenerRegistry.notifyInitFinish();
                }
            }
        });
    }

    /**
     * Logs in the guest saved on this device, or a new guest when there is none or forceRegistNew
     * is set; a saved guest whose password the server refuses gets -39.
     */
    public static void guestLogin(final Context context, boolean forceRegistNew, final NdCallbackListener<Void> listener) {
        LoginAccount guest = null;
        // The first saved guest (type 0, as saveAccount writes it) is the one reused.
        for (LoginAccount account : AccountStore.getAccounts(context)) {
            if (account.getType() == 0) {
                guest = account;
                break;
            }
        }
        final JSONObject body = new JSONObject();
        try {
            // imeiCode is sent on every guest login, new or reused.
            body.put("deviceId", SdkController.getInstance().getSessionInfo().imeiCode);
            // Without credentials the server makes a new guest; forceRegistNew forces that even
            // when a guest is saved.
            if (guest != null && !forceRegistNew) {
                body.put("userName", guest.getName()).put("password", guest.getPassword());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(context, "GuestLogin", body, new Answer() {
            @Override
            public void onAnswer(int code, String msg, JSONObject json) throws JSONException {
                if (code == 0) {
                    NdUserInfo user = setUser(json);
                    // If the answer carries no password, the one sent is kept; for a new guest
                    // that is "" since none was sent.
                    saveAccount(context, user, TextUtils.isEmpty(user.getPwd()) ? body.optString("password") : user.getPwd());
                }
                done(listener, code, msg, null);
            }
        });
    }

    /**
     * storedAccount tells a saved login (auto login) from a typed one.
     */
    public static void login(Context context, NdCallbackListener<Void> listener, String userName, String password,
            boolean storedAccount, boolean isGuest) {
        JSONObject body = new JSONObject();
        try {
            body.put("userName", userName).put("password", password).put("autoLogin", storedAccount).put("guest", isGuest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The password typed or saved is what gets stored with the account on success.
        post(context, "Login", body, userAnswer(context, listener, password));
    }

    public static void register(Context context, NdCallbackListener<Void> listener, String userName, String password) {
        JSONObject body = new JSONObject();
        try {
            body.put("userName", userName).put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(context, "Register", body, userAnswer(context, listener, password));
    }

    /**
     * The sign-in's failure is reported as it is; its success (the platform's JSON) goes to the
     * server, which logs in the account bound to that platform user, or makes one.
     */
    public static void thirdPartyLogin(Context context, NdCallbackListener<Void> listener, int sdkStatus,
            String sdkResult, boolean chinaCheck) {
        // A failed sign-in skips the server and keeps its own status and text.
        if (sdkStatus != 0) {
            done(listener, sdkStatus, sdkResult, null);
            return;
        }
        JSONObject body;
        try {
            // sdkResult must be a JSON object; otherwise the listener gets -1 with the parse error
            // and no request is made.
            body = new JSONObject(sdkResult).put("chinaCheck", chinaCheck);
        } catch (JSONException e) {
            done(listener, -1, e.toString(), null);
            return;
        }
        // Saved with an empty password, as the platform does the sign-in.
        post(context, "ThirdLogin", body, userAnswer(context, listener, ""));
    }

    /**
     * Keeps the third-party logins the server accepts in SdkController's login settings.
     */
    public static void fetchLoginConfig(Context context, final NdCallbackListener<Void> listener) {
        post(context, "LoginConfig", new JSONObject(), new Answer() {
            @Override
            public void onAnswer(int code, String msg, JSONObject json) {
                if (code == 0) {
                    List<LoginConfigItem> configs = new Gson().fromJson(json.optString("thirdLoginConfigs"),
                            new TypeToken<List<LoginConfigItem>>() {
                            }.getType());
                    // The list replaces any earlier one instead of being merged with it.
                    SdkController.getInstance().getLoginSettings().thirdLoginConfigs = configs;
                }
                done(listener, code, msg, null);
            }
        });
    }

    /**
     * Ends the session the SDK last logged in with; the listener may be null.
     */
    public static void logout(Activity activity, final NdCallbackListener<Void> listener) {
        post(activity, "Logout", new JSONObject(), new Answer() {
            @Override
            public void onAnswer(int code, String msg, JSONObject json) {
                // Only the listener hears; the stored session and user are not changed here.
                done(listener, code, msg, null);
            }
        });
    }

    /**
     * Reloads the logged-in user: e-mail, bound and unbound platforms.
     */
    public static void loadUserInfo(Context context, final NdCallbackListener<Void> listener, String userName) {
        JSONObject body = new JSONObject();
        try {
            body.put("userName", userName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(context, "UserInfo", body, new Answer() {
            @Override
            public void onAnswer(int code, String msg, JSONObject json) throws JSONException {
                // Only the user still logged in with that session is reloaded.
                if (code == 0 && SdkController.getInstance().isLoggedIn() && json.getJSONObject("user")
                        .optString("sessionId").equals(SdkController.getInstance().getSessionId())) {
                    // A success answer without "user" throws in the check above and is reported as
                    // -1.
                    setUser(json);
                }
                done(listener, code, msg, null);
            }
        });
    }

    /**
     * Binds an e-mail and a password to the logged-in (guest) account.
     */
    public static void bindEmail(Context context, NdCallbackListener<Void> listener, String email, String password) {
        JSONObject body = new JSONObject();
        try {
            body.put("email", email).put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(context, "BindEmail", body, userAnswer(context, listener, password));
    }

    /**
     * Binds the signed-in platform user (the sign-in's JSON) to the account; the data is the
     * activity receipt the server gives for activityExtra.
     */
    public static void bindThirdPlatform(Context context, NdCallbackListener<String> listener, String signInResult,
            String activityExtra) {
        thirdPlatformAction(context, "BindThird", listener, signInResult, activityExtra);
    }

    /**
     * Checks that the signed-in platform user is the one bound to the account; the data is the
     * activity receipt the server gives for activityExtra.
     */
    public static void verifyThirdPlatform(Context context, NdCallbackListener<String> listener, String signInResult,
            String activityExtra) {
        thirdPlatformAction(context, "VerifyThird", listener, signInResult, activityExtra);
    }

    public static void unbindThirdPlatform(Context context, final NdCallbackListener<Void> listener, int thirdType) {
        JSONObject body = new JSONObject();
        try {
            body.put("thirdType", thirdType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(context, "UnbindThird", body, new Answer() {
            @Override
            public void onAnswer(int code, String msg, JSONObject json) throws JSONException {
                if (code == 0) {
                    setUser(json);
                }
                done(listener, code, msg, null);
            }
        });
    }

    public static void getWebToken(Activity activity, String reqId, final NdCallbackListener<WebTokenInfo> listener) {
        JSONObject body = new JSONObject();
        try {
            body.put("reqId", reqId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(activity, "WebToken", body, new Answer() {
            @Override
            public void onAnswer(int code, String msg, JSONObject json) {
                // The whole answer, code and msg included, is mapped onto WebTokenInfo.
                done(listener, code, msg, code == 0 ? new Gson().fromJson(json.toString(), WebTokenInfo.class) : null);
            }
        });
    }

    /**
     * Makes the pay order of the channel; the data is the charge JSON (ChargeData) the pay SDK
     * takes.
     */
    public static void pay(Context context, NdPayInfo payInfo, String payChannel, String packageName,
            final NdCallbackListener<String> listener) {
        JSONObject body = new JSONObject();
        try {
            body.put("payChannel", payChannel).put("packageName", packageName)
                    .put("cooOrderSerial", payInfo.getCooOrderSerial()).put("productId", payInfo.getProductId())
                    .put("productName", payInfo.getProductName()).put("price", payInfo.getProductPrice())
                    .put("count", payInfo.getProductCount()).put("amount", payInfo.getProductAmount())
                    .put("currency", payInfo.getCurrency()).put("serverId", payInfo.getServerId())
                    .put("roleId", payInfo.getRoleId()).put("notifyUrl", payInfo.getNotifyUrl());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(context, "PayOrder", body, new Answer() {
            @Override
            public void onAnswer(int code, String msg, JSONObject json) {
                // A success answer without chargeData gives "" rather than null.
                done(listener, code, msg, code == 0 ? json.optString("chargeData") : null);
            }
        });
    }

    /**
     * Reports a pay SDK log line: the check URL and the result of an order's check.
     */
    public static void uploadLog(Context context, final NdCallbackListener<String> listener, String url,
            String cooOrderSerial, String orderSerial, String returnCode) {
        JSONObject body = new JSONObject();
        try {
            body.put("url", url).put("cooOrderSerial", cooOrderSerial).put("orderSerial", orderSerial)
                    .put("returnCode", returnCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(context, "UploadLog", body, new Answer() {
            @Override
            public void onAnswer(int code, String msg, JSONObject json) {
                // The data is the server's message itself.
                done(listener, code, msg, msg);
            }
        });
    }

    private static void thirdPlatformAction(Context context, String action, final NdCallbackListener<String> listener,
            String signInResult, String activityExtra) {
        JSONObject body;
        try {
            // signInResult must be a JSON object; otherwise the listener gets -1 with the parse
            // error and no request is made.
            body = new JSONObject(signInResult).put("activityExtra", activityExtra);
        } catch (JSONException e) {
            done(listener, -1, e.toString(), null);
            return;
        }
        post(context, action, body, new Answer() {
            @Override
            public void onAnswer(int code, String msg, JSONObject json) throws JSONException {
                // setUser runs before the listener, so SdkController already holds the updated
                // user when it is called.
                if (code == 0) {
                    setUser(json);
                }
                done(listener, code, msg, code == 0 ? json.optString("activityReceipt") : null);
            }
        });
    }

    /**
     * The answer of a login: the user is set and saved with the password it was given.
     */
    private static Answer userAnswer(final Context context, final NdCallbackListener<Void> listener,
            final String password) {
        return new Answer() {
            @Override
            public void onAnswer(int code, String msg, JSONObject json) throws JSONException {
                if (code == 0) {
                    saveAccount(context, setUser(json), password);
                }
                done(listener, code, msg, null);
            }
        };
    }

    /**
     * Throws JSONException when "user" is missing; post then reports -1.
     */
    private static NdUserInfo setUser(JSONObject json) throws JSONException {
        NdUserInfo user = new Gson().fromJson(json.getJSONObject("user").toString(), NdUserInfo.class);
        SdkController controller = SdkController.getInstance();
        controller.setUserInfo(user);
        // Every later call sends this session, as post adds it to each body.
        controller.setSessionId(user.getSessionId());
        controller.getSessionInfo().guest = user.isGuest();
        return user;
    }

    /**
     * Saves the login for the fast login list: a guest (0), an account (1) or a third-party
     * login (2).
     */
    private static void saveAccount(Context context, NdUserInfo user, String password) {
        // Guest comes before platform: a guest with a platform type is still 0, while a non-guest
        // with type 3 is 2.
        int type = user.isGuest() ? 0 : user.getThirdPlatformType() != 0 ? 2 : 1;
        // Stamped with the current time in milliseconds.
        AccountStore.saveAccount(context, new LoginAccount(user.getUserName(), password, type, System.currentTimeMillis()));
    }

    /**
     * The message is set before callback so the listener can read it there; a null listener is
     * skipped.
     */
    private static <T> void done(NdCallbackListener<T> listener, int code, String msg, T data) {
        if (listener != null) {
            listener.setResult(msg);
            listener.callback(code, data);
        }
    }

    private static void post(final Context context, String action, JSONObject body, final Answer answer) {
        try {
            // Added to every body, replacing any appId or sessionId the caller put there.
            body.put("appId", SdkController.getInstance().getAppInfo().getAppId())
                    .put("sessionId", SdkController.getInstance().getSessionId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final HttpResult result = new HttpResult();
        HttpTask task = new HttpTask(Looper.getMainLooper());
        task.addOnCompleteListener(new HttpTask.OnCompleteListener() {
            @Override
            public void onComplete(int rid, int resultCode) {
                // The defaults hold when the body is not JSON: -1 and the network-error text. A
                // JSON body without "code" is also -1, but msg then comes from the body ("" when
                // absent).
                int code = -1;
                String msg = context.getString(Res.string.nd_net_error);
                JSONObject json = new JSONObject();
                try {
                    json = new JSONObject(new String(result.getData(), StandardCharsets.UTF_8));
                    code = json.optInt("code", -1);
                    msg = json.optString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The registry hears of a dead session before the caller's answer does.
                if (code == SESSION_INVALID) {
                    ListenerRegistry.notifySessionInvalid();
                }
                try {
                    answer.onAnswer(code, msg, json);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An answer that throws is run again as a failure, so its listener still hears
                    // -1.
                    failed(context, answer);
                }
            }
        });
        task.addOnErrorListener(new HttpTask.OnErrorListener() {
            @Override
            public void onError(int rid, int resultCode) {
                failed(context, answer);
            }
        });
        task.addOnExceptionListener(new HttpTask.OnExceptionListener() {
            @Override
            public void onException(int rid, int resultCode, Exception e) {
                failed(context, answer);
            }
        });
        task.addOnStatusListener(new HttpTask.OnStatusListener() {
            @Override
            public void onStatus(int rid, int status) {
                // Any status of 400 or more is reported as a failure.
                if (status >= HttpURLConnection.HTTP_BAD_REQUEST) {
                    failed(context, answer);
                }
            }
        });
        HashMap<String, Object> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        // The action goes into the query, e.g. /v3/Handler/?action=Login for login.
        String host = System.getProperty("nd.account.host", DEFAULT_HOST);
        ConnectionManager.getInstance().sendWithBody(host + "/v3/Handler/?action=" + action,
                body.toString().getBytes(StandardCharsets.UTF_8), result, headers, task, context);
    }

    /**
     * The empty JSON is never read, since the answers here read json only on code 0; a
     * JSONException from the answer is only logged.
     */
    private static void failed(Context context, Answer answer) {
        try {
            answer.onAnswer(-1, context.getString(Res.string.nd_net_error), new JSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
