/*
 * Connects the union SDK base class to an overseas channel, with NdOverseasSdk optionally run on
 * top of it. init reads ChannelConfig.json from assets and starts analytics through sendMessage.
 * It then calls the subclass's initPlatformSdk, and only when that succeeds and depNdSdk is set
 * does it configure and start NdOverseasSdk from the same JSON. The depNdSdk flag is read in init
 * and gates every later call into NdOverseasSdk: login, switch, logout and lifecycle forwarding.
 * The shared userInfo, filled by parseUserInfo after an ND login or switch, decides whether
 * getAppId reports the ND app id or the channel one. A redeem-code action is also handled by
 * posting a signed request.
 */
package com.nd.union.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import com.nd.union.util.Md5Utils;
import com.nd.overseas.sdk.MainLoginType;
import com.nd.overseas.sdk.NdAppInfo;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdOverseasSdk;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.union.BaseSDK;
import com.nd.union.UnionCallback;
import com.nd.union.model.UnionRoleInfo;
import com.nd.union.model.UnionUserInfo;
import com.nd.union.util.DeviceUtils;
import com.nd.union.util.LogUtils;
import com.nd.union.util.RSAHelper;
import com.nd.union.util.StringUtils;
import com.nd.union.util.UnionTool;
import com.nd.union.view.LoadingDialog;
import com.nd.union.view.UnionToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 海外渠道实现类
 */
public abstract
class BaseOverseasSDKImpl extends BaseSDK
{
               /** 渠道配置文件 */
               protected static final String         CHANNEL_CONFIG_FILE              = "ChannelConfig.json";                    //$NON-NLS-1$

               // 扩展键
               /** 自定义文字的布局名 */
               private static final String           INIT_KEY_CUSTOMER_TEXT_LAYOUT_NAME                 = "layoutName";          //$NON-NLS-1$
               /** 自定义文字列表 */
               private static final String           INIT_KEY_CUSTOMER_TEXT_VALUES                      = "values";              //$NON-NLS-1$
               /** 自定义文字ID */
               private static final String           INIT_KEY_CUSTOMER_TEXT_ID                          = "id";                  //$NON-NLS-1$
               /** 自定义文字内容 */
               private static final String           INIT_KEY_CUSTOMER_TEXT_TEXT                        = "text";                //$NON-NLS-1$
               // 键
               /** 调试模式 */
               private static final String           INIT_KEY_DEBUG                   = "debug";                 //$NON-NLS-1$
               /** ND SDK ID */
               private static final String           INIT_KEY_ND_APP_ID               = "ndAppId";               //$NON-NLS-1$
               /** ND SDK KEY */
               private static final String           INIT_KEY_ND_APP_KEY              = "ndAppKey";              //$NON-NLS-1$
               /** 是否依赖ND SDK */
               private static final String           INIT_KEY_DEPENDENT_ND_SDK        = "depNdSdk";              //$NON-NLS-1$
               /** 是否显示第三方登录按钮 */
               private static final String           INIT_KEY_SHOW_THIRD_LOGIN        = "showThirdLogin";        //$NON-NLS-1$
               /** 显示提示绑定邮箱弹窗 */
               private static final String           INIT_KEY_SHOW_BIND_ALERT         = "showBindAlert";         //$NON-NLS-1$
               /** 显示游客登录 */
               private static final String           INIT_KEY_SHOW_GUEST_LOGIN        = "showGuestLogin";        //$NON-NLS-1$
               /** 是否默认游客登录*/
               private static final String           INIT_KEY_DEFAULT_GUEST_LOGIN     = "defaultGuestLogin";     //$NON-NLS-1$
               /** 显示已登录账号*/
               private static final String           INIT_KEY_SHOW_FAST_LOGIN_LIST    = "showFastLoginList";     //$NON-NLS-1$
               /** 指定主要登录方式 */
               private static final String           INIT_KEY_MAIN_LOGIN_TYPE         = "mainLoginType";         //$NON-NLS-1$
               /** 是否使用官网logo */
               private static final String           INIT_KEY_SHOW_OFFICIAL_LOGO      = "showOfficialLogo";         //$NON-NLS-1$
               /** 是否显示隐私协议条款 */
               private static final String           INIT_KEY_SHOW_PRIVACY_AGREE      = "showPrivacyAgree";      //$NON-NLS-1$
               /** 是否显示登录界面关闭按钮 */
               private static final String           INIT_KEY_SHOW_LOGIN_CLOSE        = "showLoginCloseIcon";    //$NON-NLS-1$
               /** 登录界面样式*/
               private static final String           INIT_KEY_THEME                   = "theme";                 //$NON-NLS-1$
               /** 是否是轻量版*/
               private static final String           INIT_KEY_LITE                    = "lite";                  //$NON-NLS-1$
               /** 自定义文字*/
               private static final String           INIT_KEY_CUSTOMER_TEXT           = "customerText";          //$NON-NLS-1$
               /** 是否显示确认提示弹框*/
               private static final String           INIT_KEY_SHOW_CONFIRM_BEFORE_BIND = "showConfirmBeforeBind";          //$NON-NLS-1$
               /** 是否显示创建新账号绑定的确认框 */
               private static final String           INIT_KEY_SHOW_NON_GUEST_BIND_DIALOG  = "showNonGuestBindDialog";     //$NON-NLS-1$
               /** 游客登录时是否需要截图保存二维码 */
               private static final String           INIT_KEY_SHOW_GUEST_SCREENSHOT  = "showGuestScreenshot";     //$NON-NLS-1$
               /** 游客用户支付时是否显示二次确认对话框 */
               private static final String           INIT_KEY_SHOW_GUEST_PAY_CONFIRM_DIALOG  = "showGuestPayConfirmDialog";     //$NON-NLS-1$
               /** 是否开启上传自定义头像 */
               private static final String           INIT_KEY_UPLOAD_AVATAR_ENABLED  = "uploadAvatarEnabled";     //$NON-NLS-1$
                /** 绑定界面中的查询存档按钮后的礼物小图标*/
                private static final String           INIT_KEY_SHOW_BIND_THIRD_GIFT    = "showBindThirdGift";     //$NON-NLS-1$

               /** 集成SDK的平台ID */
               private static final int              ND_PLATFORM                      = 1090;
               /** 兑换码兑换Url */
               private static final String           REDEEN_EXCHANGE_URL              = "/jsdk/redeen/exchange";                 //$NON-NLS-1$
               /** 沙箱API HOST */
               private static final String           SANDBOX_API_HOST                 = "http://192.168.182.146:8087";  //$NON-NLS-1$
               /** 沙箱API HOST */
               private static final String           SANDBOX_API_HOST_NEW             = "http://192.168.182.146:8122";  //$NON-NLS-1$
               /** 正式API HOST */
               private static final String           PRODUCT_API_HOST                 = "https://overseas-api.example/";  //$NON-NLS-1$
               /** 正式API HOST */
               private static final String           PRODUCT_API_HOST_NEW             = "https://overseas-api-new.example";  //$NON-NLS-1$
               /** 集成平台的APP ID */
               protected String                      channelAppId;
               /** ND SDK APP ID */
               private String                        ndAppId;
               /** 是否调起ND海外SDK */
               protected boolean                     depNdSdk;

               /**
                * Always returns the channel id, even for ND-platform users, unlike getAppId.
                * channelAppId is not assigned anywhere in this class, so it stays null until
                * something else sets it.
                */
               @Override
               protected String getChargeAppId() {
                   return channelAppId;
               }

               @Override
               protected
               String getApiHost() {
                   // In debug the sandbox host wins over everything else. Otherwise the
                   // nd.api.host system property, when present, overrides the built-in production
                   // host. Because init may switch debug on from the config, a host read before
                   // init can differ from one read after it.
                   if (debug) {
                       return SANDBOX_API_HOST;
                   }
                   return System.getProperty("nd.api.host", PRODUCT_API_HOST); //$NON-NLS-1$
               }

               @Override
               protected
               String getNewApiHost() {
                   // Same choice as getApiHost, but for the newer API, with its own sandbox host
                   // and the nd.api.newhost property.
                   if (debug) {
                       return SANDBOX_API_HOST_NEW;
                   }
                   return System.getProperty("nd.api.newhost", PRODUCT_API_HOST_NEW); //$NON-NLS-1$
               }

               @Override
               public
               String getAppId() {
                   UnionUserInfo user = getUserInfo();
                   // An ND-platform user (platform 1090, written by parseUserInfo) maps to
                   // ndAppId, which initNdOverseaSdk reads from config. With no user, or any other
                   // platform, the channel app id is returned, so after ndLogout clears userInfo
                   // this falls back to channelAppId.
                   if (user != null && user.platform == ND_PLATFORM) {
                       return ndAppId;
                   }
                   return channelAppId;
               }

               @Override
               public
               String getPlatformId() {
                   // String form of the same 1090 value that getChargePlatform returns as an int.
                   return String.valueOf(ND_PLATFORM);
               }

               @Override
               public
               String getSubChannel() {
                   return "NDSDK"; //$NON-NLS-1$
               }

               /**
                * Final, so subclasses plug in only through initPlatformSdk. initListener receives
                * -3 when the config asset can't be read or parsed. It receives -2 when the ND SDK
                * is required but platform or ND init failed, and otherwise the platform's own
                * status.
                */
               @Override
               public final
               void init(final Context context, final UnionCallback<Void> initListener) {
                   // 读取渠道配置
                   final JSONObject initParams;
                   try {
                     // A missing asset or invalid JSON lands in the catch below, which reports -3
                     // and returns before analytics or platform init starts.
                     initParams = new JSONObject(UnionTool.readAssets(context, CHANNEL_CONFIG_FILE));

                     // 设置SDK的调试状态
                     if (!this.debug) {
                         // The config can only turn debug on: if setDebug(true) was already
                         // called, this line is skipped and the file's value is ignored.
                         this.setDebug(initParams.optBoolean(INIT_KEY_DEBUG, false));
                     }

                       // 是否需要初始化ND SDK
                       depNdSdk = initParams.optBoolean(INIT_KEY_DEPENDENT_ND_SDK, false);
                   } catch (Exception e) {
                       // If parsing fails before depNdSdk is read, the flag keeps its previous
                       // value, which is false on a first call, so no NdOverseasSdk forwarding
                       // happens.
                       LogUtils.e("集成SDK初始化失败：" + e.getMessage()); //$NON-NLS-1$
                       initListener.setMessage(e.getMessage());
                       initListener.callback(-3, null);
                       return;
                   }

                   // 初始化统计SDK
                   Bundle extras = new Bundle();
                   // Analytics starts before the platform SDK, with debug already resolved from
                   // the config and the fixed string from getPlatformSdkVersion as sdkVersion.
                   extras.putBoolean("debug", debug); //$NON-NLS-1$
                   extras.putBoolean("overseas", true); //$NON-NLS-1$
                   extras.putString("sdkVersion", this.getPlatformSdkVersion(context)); //$NON-NLS-1$
                   this.sendMessage(context, "initNdAnalytics", extras, null); //$NON-NLS-1$

                   // 初始化平台SDK
                   this.initPlatformSdk(context, initParams, new UnionCallback<String>() {
                       // Runs when the subclass reports platform init, with status 0 meaning
                       // success. message is passed to initListener on every path except full
                       // success with the ND SDK.
                       @Override
                       public
                       void callback(int status, String message) {
                           // 初始化成功后设置Fcm参数
                           if (status == 0) {
                               // 设置Fcm参数
                               Bundle data = new Bundle();
                               // Sent on every successful platform init, whether or not the ND SDK
                               // is required, and before initNdOverseaSdk assigns ndAppId.
                               data.putString("appId", getAppId()); //$NON-NLS-1$
                               data.putInt("platformId", getChargePlatform()); //$NON-NLS-1$

                               sendMessage(context, "setFcmParam", data, null); //$NON-NLS-1$
                           }

                           // The outer field is named explicitly because this runs inside the
                           // anonymous callback. With depNdSdk, success needs both platform status
                           // 0 and true from initNdOverseaSdk; for example, platform 0 with a
                           // missing ndAppKey gives -2. A failed platform short-circuits the
                           // check, so the ND SDK is never started.
                           if (BaseOverseasSDKImpl.this.depNdSdk) {
                               // 需要依赖ND SDK时，平台初始化成功后再初始化ND SDK
                               if (status == 0 &&
                                       initNdOverseaSdk(context, initParams)) {
                                   initListener.callback(0, null);
                               } else {
                                   initListener.setMessage(message);
                                   initListener.callback(-2, null);
                               }
                           } else {
                               // 不需要依赖平台则直接回调初始化状态
                               initListener.setMessage(message);
                               // Without the ND SDK, the platform's status is passed through
                               // unchanged, whatever its value.
                               initListener.callback(status, null);
                           }
                       }
                   });
               }

               /**
                * 初始化平台SDK
                *
                * @param context          上下文
                * @param params           读取的ChannelConfig.json文件的数据
                * @param initCallback     初始化的回调
                */
               protected abstract
               void initPlatformSdk(Context context, JSONObject params, UnionCallback<String> initCallback);

               /**
                * 设置是否显示事件调试信息
                *
                * @param debug 是否调试模式
                */
               @Override
               public
               void setDebug(boolean debug) {
                   // Only stores the flag; the host getters and a later initNdOverseaSdk read it.
                   // This method does not pass the change to NdOverseasSdk, which got the value at
                   // its own init.
                   this.debug = debug;
               }

                @Override
                public <T> boolean extraAction(final Context context, Intent intent, final UnionCallback<T> callback) {
                    // The base class gets the first chance at every action. REDEEN_EXCHANGE is
                    // checked only when the base declines, and any other action then returns
                    // false.
                    if (!super.extraAction(context, intent, callback)) {
                        String action = intent.getAction();
                        if ("REDEEN_EXCHANGE".equals(action)) { //$NON-NLS-1$
                            // The caller's callback is cast unchecked to a String callback, so it
                            // receives null on success and the request's message string on
                            // failure.
                            redeenExchange(context, intent, (UnionCallback<String>) callback);
                            return true;
                        }
                        return false;
                    }
                    return true;
                }

                /**
                 * 兑换码兑换
                 */
                @SuppressWarnings("unchecked")
                private
                void redeenExchange(final Context context, Intent intent, final UnionCallback<String> listener) {
                    // With no logged-in user, the request and the error report carry an empty
                    // accountId rather than failing.
                    final String accountIDTemp = userInfo != null ? userInfo.accountId : ""; //$NON-NLS-1$

                    // Absent intent extras (serverId, wareType, customData) go into the parameter
                    // map as null values.
                    final String serverId = intent.getStringExtra("serverId"); //$NON-NLS-1$
                    final String imei = DeviceUtils.getImei(context);
                    String wareType = intent.getStringExtra("wareType"); //$NON-NLS-1$
                    String customData = intent.getStringExtra("customData"); //$NON-NLS-1$
                    Map<String, String> param = new HashMap<>();
                    param.put("appId", this.getAppId()); //$NON-NLS-1$
                    param.put("platformId", String.valueOf(this.getChargePlatform())); //$NON-NLS-1$
                    param.put("accountId", accountIDTemp); //$NON-NLS-1$
                    param.put("serverId", serverId); //$NON-NLS-1$
                    param.put("deviceCode", imei); //$NON-NLS-1$
                    param.put("wareType", wareType); //$NON-NLS-1$
                    param.put("customData", customData); //$NON-NLS-1$
                    // Language is sent as the numeric code from LanguageUtil; for example, a zh-TW
                    // device sends "1".
                    param.put("language", String.valueOf(LanguageUtil.getLanguageCode(context))); //$NON-NLS-1$
                    // 签名
                    String sign = RSAHelper.encipher(Md5Utils.getMD5(StringUtils.getSignParam(param, true)));
                    // sign is added only after the signature is computed, so it is not part of the
                    // signed input, and a field put after this line would not be signed either.
                    param.put("sign", sign); //$NON-NLS-1$

                    // The dialog is dismissed only inside the callback below, once the request
                    // answers.
                    final LoadingDialog dialog = new LoadingDialog.Builder(context).setCancelable(true).setCancelOutside(true).create();
                    dialog.show();
                    postAsyncInfo(context, REDEEN_EXCHANGE_URL, true, param, new UnionCallback<Void>() {
                        @Override
                        public
                        void callback(int status, Void obj) {
                            // this.getMessage() reads the anonymous callback's own message, not
                            // the listener's, and the toast below shows it for success and failure
                            // alike.
                            if (status == 0) {
                                listener.callback(0, null);
                            } else {
                                // 异常上报
                                Bundle ex = new Bundle();
                                // On failure the status and message are first reported through the
                                // onException message, keyed by the account id, and only then does
                                // the listener get -2.
                                ex.putString("error", "兑换码验证发奖失败\ncode:" + status + "#msg:" + this.getMessage());  //$NON-NLS-1$  //$NON-NLS-2$
                                ex.putString("category", ""); //$NON-NLS-1$ //$NON-NLS-2$
                                ex.putString("userId", accountIDTemp); //$NON-NLS-1$
                                // 调用发送异常数据
                                sendMessage(context, "onException", ex, null); //$NON-NLS-1$
                                listener.callback(-2, this.getMessage());
                            }
                            // 显示提示
                            UnionToast.showToast(context, this.getMessage());
                            // Dismissed last, after the listener and the toast, so the dialog
                            // stays up while the listener's code runs.
                            dialog.dismiss();
                        }
                    });
                }

              @Override
               public
               void exitGame(final Context context, UnionCallback<Boolean> exitListener) {
                   // Reports status 0 with false immediately and shows nothing, whatever the
                   // current state.
                   exitListener.callback(0, false);
               }

               /**
                * Role submission does nothing in this class; a subclass must override this to send
                * anything.
                */
               @Override
               protected void platformPostRoleInfo(Context context, final String accountID, UnionRoleInfo roleInfo) {
                   /* 提交到选配的平台 */
               }

               /**
                * 初始化ND海外版SDK
                *
                * @param context       上下文
                * @param initParams    初始化参数
                */
               @SuppressWarnings("ConstantConditions")
               private
               boolean initNdOverseaSdk(Context context, JSONObject initParams) {
                   //自定义文字
                   Map<String, String[][]> customerTextMap = null;

                   try {
                       // 初始化appInfo
                       NdAppInfo appInfo = new NdAppInfo();
                       // ndAppId is stored before parsing, so a non-numeric value stays in the
                       // field while parseInt throws and the method returns false. A missing
                       // ndAppId or ndAppKey makes getString throw, with the same result.
                       appInfo.setAppId(Integer.parseInt(this.ndAppId = initParams.getString(INIT_KEY_ND_APP_ID)));
                       appInfo.setAppKey(initParams.getString(INIT_KEY_ND_APP_KEY));
                       // Uses debug as resolved in init, after the config had its chance to enable
                       // it.
                       appInfo.setDebug(this.debug);
                       // 设置是否显示第三方登录
                       appInfo.setShowThirdLogin(initParams.optBoolean(INIT_KEY_SHOW_THIRD_LOGIN, true));
                       // 显示提示绑定邮箱弹窗
                       appInfo.setShowBindEmailAlert(initParams.optBoolean(INIT_KEY_SHOW_BIND_ALERT, false));
                       // 是否显示游客登录
                       appInfo.setShowGuestLogin(initParams.optBoolean(INIT_KEY_SHOW_GUEST_LOGIN, false));

                       // Flags default to false when absent, except showThirdLogin,
                       // showPrivacyAgree and the four confirm, bind-dialog, screenshot and
                       // pay-confirm flags, which default to true. mainLoginType is an index into
                       // MainLoginType.values(): 0 (the default) picks the first constant, and an
                       // index past the end throws, so init reports -2.
                       boolean defaultGuestLogin = initParams.optBoolean(INIT_KEY_DEFAULT_GUEST_LOGIN, false);
                       // 设置默认游客登录
                       appInfo.setDefaultGuestLogin(defaultGuestLogin);
                       // 显示已登录账号
                       appInfo.setShowFastLoginList(initParams.optBoolean(INIT_KEY_SHOW_FAST_LOGIN_LIST, false));
                       // 指定需要默认显示的登录方式
                       appInfo.setMainLoginType(MainLoginType.values()[initParams.optInt(INIT_KEY_MAIN_LOGIN_TYPE, 0)]);
                       // 设置是否显示官方logo
                       appInfo.setShowOfficialLogo(initParams.optBoolean(INIT_KEY_SHOW_OFFICIAL_LOGO, false));
                       // 设置是否显示隐私协议条款
                       appInfo.setShowPrivacyAgree(initParams.optBoolean(INIT_KEY_SHOW_PRIVACY_AGREE, true));
                       // 设置是否显示登录关闭按钮
                       appInfo.setShowLoginCloseIcon(initParams.optBoolean(INIT_KEY_SHOW_LOGIN_CLOSE, false));

                       // 设置登录界面风格
                       String theme = initParams.optString(INIT_KEY_THEME, "");
                       // A missing or empty theme leaves NdAppInfo's theme untouched instead of
                       // setting an empty string.
                       if (!TextUtils.isEmpty(theme)) {
                           appInfo.setTheme(theme);
                       }

                       // 设置是否是轻量版
                       appInfo.setLite(initParams.optBoolean(INIT_KEY_LITE, false));

                       // 绑定前确认提示对话框
                       appInfo.setShowConfirmBeforeBind(initParams.optBoolean(INIT_KEY_SHOW_CONFIRM_BEFORE_BIND, true));
                       // 显示创建新账号绑定的确认框
                       appInfo.setShowNonGuestBindDialog(initParams.optBoolean(INIT_KEY_SHOW_NON_GUEST_BIND_DIALOG, true));
                       // 游客登录时是否需要截图保存二维码
                       appInfo.setShowGuestScreenshot(initParams.optBoolean(INIT_KEY_SHOW_GUEST_SCREENSHOT, true));
                       // 游客用户支付时是否显示二次确认对话框
                       appInfo.setShowGuestPayConfirmDialog(initParams.optBoolean(INIT_KEY_SHOW_GUEST_PAY_CONFIRM_DIALOG, true));
                       // 是否开启上传自定义头像
                       appInfo.uploadAvatarEnabled = initParams.optBoolean(INIT_KEY_UPLOAD_AVATAR_ENABLED, false);

                       // 是否显示绑定界面的查询存档按钮图标
                       boolean isShowBindThirdGift = initParams.optBoolean(INIT_KEY_SHOW_BIND_THIRD_GIFT, false);
                       if (isShowBindThirdGift) {
                           final Resources resources = context.getResources();
                           // The drawable is looked up by name in the app's own package, and
                           // getIdentifier gives 0 when it is absent. The exception thrown then is
                           // caught below, so init reports -2 rather than crashing.
                           int giftRes = resources.getIdentifier("nd_bind_third_item_gift", "drawable", context.getPackageName());
                           if (giftRes <= 0) {
                               throw new RuntimeException("drawable-xxxhdpi目录中缺少nd_bind_third_item_gift.png图片，请检查。");
                           }
                           appInfo.setBindPlatformGiftRes(giftRes);
                       }

                       // 需要显示的自定义文字
                       customerTextMap = parseCustomerText(initParams.optJSONArray(INIT_KEY_CUSTOMER_TEXT));

                       // parseCustomerText returns null only when parsing threw, and then no
                       // custom text is set. A missing customerText key gives an empty map, which
                       // is still set.
                       if (customerTextMap != null) {
                           appInfo.setCustomerTextMap(customerTextMap);
                       }
                       // initNdOverseaSdkImpl runs only after NdOverseasSdk.init returns true, and
                       // an exception from it also turns the result into false.
                       boolean success = NdOverseasSdk.init(context, appInfo);
                       // 初始化成功，则初始化其他相关功能
                       if (success) {
                           // 初始化其他相关SDK
                           initNdOverseaSdkImpl(context, initParams);
                       }
                       return success;
                   } catch (Exception e) {
                       // Every failure above, including the missing-drawable exception, ends here
                       // as false with only a stack trace.
                       e.printStackTrace();
                       return false;
                   }
               }

               /**
                * 初始化其他和Login有关联的类
                *
                * @param context    上下文
                * @param initParams 初始化参数
                */
               protected
               void initNdOverseaSdkImpl(Context context, JSONObject initParams) {

               }

               /**
                * 正式API HOST
                *
                * @return 正式API HOST
                */
               protected String getProductApiHost() {
                   // Always the built-in production host: unlike getApiHost, it ignores debug and
                   // the nd.api.host property.
                   return PRODUCT_API_HOST;
               }


               /**
                * 解析自定义文字
                *
                * @param customerTexts json
                */
               private
               Map<String, String[][]> parseCustomerText(JSONArray customerTexts) {
                   try {
                       // Turns [{"layoutName":"login","values":[{"id":"title","text":"Hi"}]}] into
                       // {login=[[title, Hi]]}: each entry becomes one map key with an N-by-2
                       // array of id and text pairs.
                       final Map<String, String[][]> result = new HashMap<>();

                       // A null array (customerText absent) yields an empty map, not null.
                       if (customerTexts != null) {
                           JSONObject customerTextJson;
                           JSONArray valuesArray;
                           String layoutName;
                           for (int i = 0; i < customerTexts.length(); i++) {
                               customerTextJson = customerTexts.getJSONObject(i);
                               // A missing layoutName, id or text becomes an empty string via
                               // optString, and a repeated layoutName overwrites the earlier
                               // entry.
                               layoutName = customerTextJson.optString(INIT_KEY_CUSTOMER_TEXT_LAYOUT_NAME);
                               valuesArray = customerTextJson.optJSONArray(INIT_KEY_CUSTOMER_TEXT_VALUES);
                               // An entry without a values array, or a values element that is not
                               // an object, throws here or in the loop, and the catch returns null
                               // for the whole list.
                               String[][] values = new String[valuesArray.length()][2];
                               JSONObject valuesJson;
                               for (int index = 0; index < valuesArray.length(); index++) {
                                   valuesJson = valuesArray.optJSONObject(index);
                                   values[index][0] = valuesJson.optString(INIT_KEY_CUSTOMER_TEXT_ID);
                                   values[index][1] = valuesJson.optString(INIT_KEY_CUSTOMER_TEXT_TEXT);
                               }
                               result.put(layoutName, values);
                           }
                       }

                       return result;
                   } catch (Exception e) {
                       e.printStackTrace();
                       return null;
                   }
               }

               /**
                * 调用ND SDK的登录方法
                *
                * @param context    上下文
                * @param loginCallback 登录回调
                */
               protected
               void ndLogin(final Context context, final UnionCallback<UnionUserInfo> loginCallback) {
                   // Without the ND SDK, login fails at once with -2. The context must be an
                   // Activity, since it is cast before NdOverseasSdk.login is called.
                   if (this.depNdSdk) {
                       NdOverseasSdk.login((Activity) context, new NdCallbackListener<NdUserInfo>() {
                           @Override
                           public
                           void callback(int status, NdUserInfo data) {
                               // On success the callback gets the same object stored in userInfo,
                               // and a later ND login or switch mutates it in place. A non-zero
                               // status or null data becomes -2.
                               if (status == 0 && data != null) {
                                   // 解析用户信息
                                   parseUserInfo(context, data);

                                   loginCallback.callback(0, userInfo);
                               } else {
                                   loginCallback.callback(-2, null);
                               }
                           }
                       });
                   } else {
                       loginCallback.callback(-2, null);
                   }
               }

               /**
                * 解析用户信息
                *
                * @param context  上下文
                * @param userData 用户数据
                */
               protected
               void parseUserInfo(final Context context, NdUserInfo userData) {
                   // An existing userInfo is reused, so fields other than these three keep their
                   // old values. Setting platform to 1090 is what makes getAppId return ndAppId.
                   if (userInfo == null) {
                       userInfo = new UnionUserInfo();
                   }
                   userInfo.accountId = userData.getUin();
                   userInfo.token = userData.getSessionId();
                   userInfo.platform = ND_PLATFORM;
               }

               /**
                * 将ND渠道用户转换为Json字符串
                *
                * @param userInfo 用户信息
                */
               protected
               String userToGson(NdUserInfo userInfo) {
                   try {
                       JSONObject object = new JSONObject();
                       // Writes the same three fields parseUserInfo sets, serialised with
                       // org.json; a JSON error gives an empty string.
                       object.put("accountId", userInfo.getUin()); //$NON-NLS-1$
                       object.put("token", userInfo.getSessionId()); //$NON-NLS-1$
                       object.put("platform", ND_PLATFORM); //$NON-NLS-1$
                       return object.toString();
                   } catch (Exception e) {
                       return "";
                   }
               }

               /**
                * 设置玩家信息
                *
                * @param userInfo 用户信息
                */
               protected
               void setUserInfo(UnionUserInfo userInfo) {
                   // Replaces the shared user outright; passing null has the same effect on
                   // getAppId as ndLogout.
                   this.userInfo = userInfo;
               }

               protected
               void ndSwitchAccount(final Context context, final UnionCallback<UnionUserInfo> switchAccountCallback) {
                   // Mirrors ndLogin: it returns -2 immediately without the ND SDK, the context
                   // must be an Activity, and a successful switch overwrites the shared userInfo
                   // in place.
                   if (this.depNdSdk) {
                       NdOverseasSdk.switchAccount((Activity) context, new NdCallbackListener<NdUserInfo>() {
                           @Override
                           public
                           void callback(int status, NdUserInfo data) {
                               if (status == 0 && data != null) {
                                   // 解析用户信息
                                   parseUserInfo(context, data);

                                   switchAccountCallback.callback(0, userInfo);
                               } else {
                                   switchAccountCallback.callback(-2, null);
                               }
                           }
                       });
                   } else {
                       switchAccountCallback.callback(-2, null);
                   }
               }

               protected
               void ndLogout(Context context) {
                   // userInfo is cleared even when the ND SDK is not used, and before
                   // NdOverseasSdk.logout, so getAppId falls back to channelAppId at once.
                   this.userInfo = null;
                   if (depNdSdk) {
                       NdOverseasSdk.logout((Activity) context);
                   }
               }

               @Override
               public
               void onResume(Activity activity) {
                   // depNdSdk is set only by init, so lifecycle calls made before init are not
                   // forwarded. The same guard applies to the callbacks below.
                   if (this.depNdSdk) {
                       NdOverseasSdk.onResume(activity);
                   }
               }

               @Override
               public
               void onPause(Activity activity) {
                   if (this.depNdSdk) {
                       NdOverseasSdk.onPause(activity);
                   }
               }

               @Override
               public
               void onStart(Activity activity) {
                   if (this.depNdSdk) {
                       NdOverseasSdk.onStart(activity);
                   }
               }

               /**
                * Restart and new-intent events are not forwarded to NdOverseasSdk, unlike the
                * other lifecycle callbacks.
                */
               @Override
               public
               void onRestart(Activity activity) {

               }

               @Override
               public
               void onStop(Activity activity) {
                   if (this.depNdSdk){
                       NdOverseasSdk.onStop(activity);
                   }
               }

               @Override
               public
               void onDestroy(Activity activity) {
                   if (this.depNdSdk){
                       NdOverseasSdk.onDestroy(activity);
                   }
               }

               @Override
               public
               void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                   if (this.depNdSdk){
                       NdOverseasSdk.onActivityResult(activity, requestCode, resultCode, data);
                   }
               }

               @Override
               public
               void onNewIntent(Activity activity, Intent intent) {

               }

               @Override
               protected
               int getChargePlatform() {
                   // The fixed 1090 value is returned even for non-ND users; init sends it as
                   // platformId with the Fcm parameters, and the redeem request sends it too.
                   return ND_PLATFORM;
               }

                @Override
                public final String getPlatformSdkVersion(Context context) {
                    // Fixed string, final so subclasses can't change it; init passes it to
                    // analytics as sdkVersion.
                    return "2.4.4.211126.211130"; //$NON-NLS-1$
                }

               @Override
               protected
               int getRealNameStatus() {
                   // Always 0; nothing in this class tracks a real-name state.
                   return 0;
               }
}
