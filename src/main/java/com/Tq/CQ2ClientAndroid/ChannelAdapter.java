/*
 * Bridges the game engine to the union game SDK through static methods that share one stored
 * activity, so init must run first: it picks the app id, starts the SDK and registers a
 * pay-success listener. Login, switch-account, payment, binding and query calls each give the SDK
 * an async callback, and most results go back to native code through RelayNative. The lifecycle
 * methods only forward the activity's events. Purchases and the device id also flow to analytics
 * through MyAppsFlyer, and the third-party binding helpers put JSON payloads and a base URL into
 * Intent extras for extraAction.
 */
package com.Tq.CQ2ClientAndroid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.Tq.C3Engine.Cocos2dxHelper;
import com.Tq.C3Engine.RelayNative;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nd.device.DeviceCallback;
import com.nd.device.NdDeviceUtils;
import com.nd.union.UnionCallback;
import com.nd.union.UnionGameSDK;
import com.nd.union.model.UnionCallBackCode;
import com.nd.union.model.UnionPayInfo;
import com.nd.union.model.UnionStateCode;
import com.nd.union.model.UnionUserInfo;

import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: ChannelAdapter 
 * @Description:  统一管接SDK
 */
public class ChannelAdapter
{
	/**
	 * Channel id returned by GetChannelId; nothing in this class changes it.
	 */
	private static int m_nChannelId = 1090;
	
	/**
	 * Currency stamped on every payment that ChannelPayment builds.
	 */
	private static String m_strCurrency = "USD";
	 
	/**
	 * Stays 0 until the SDK init callback fires. It then becomes 1 on code 0 and 0 otherwise, so
	 * GetInitResult reads 0 both before init finishes and after a failure.
	 */
	private static int m_nInitCode = 0;
	
	/**
	 * Set by init from the SDK type and returned by GetAppId. It is separate from
	 * UnionGameSDK.getAppId(), which onLoginSuccess uses as the account name.
	 */
	private static String m_strAppId = "APP_ID_DEFAULT";
	
	/**
	 * Empty region sent as the region of each payment.
	 */
	private static String m_strRegion = "";
	
	/**
	 * Activity passed to every SDK call. It is null until init runs, and ChannelExit casts it to
	 * CQ2ClientActivity.
	 */
	private static Activity sContext = null;
	
	/**
	 * @Title: init
	 * @Description: 初始化
	 */
	public static void init(Activity activity, String strSdkType)
	{
		// Stored before ChannelInit, because the SDK init, the device-id lookup and the listener
		// registration all read sContext.
		sContext = activity;
		
    	// "AR" and "SP" each select their own app id; any other value, null included, falls back
    	// to the default.
    	if ("AR".equals(strSdkType))
			m_strAppId = "APP_ID_AR";
    	else if ("SP".equals(strSdkType))
			m_strAppId = "APP_ID_SP";
		else
			m_strAppId = "APP_ID_DEFAULT";
    			
		ChannelInit();
    }
	
	public static int GetChannelId()
	{
		return m_nChannelId;
	}
	
	public static String GetAppId()
	{
		return m_strAppId;
	}
	
	/**
	 * @Title: GetInitResult
	 * @Description: 返回初始化SDK的结果
	 */
	public static int GetInitResult()
	{
		return m_nInitCode;
	}
	
	/**
	 * @Title: ChannelInit
	 * @Description: SDK初始化
	 */
	public static boolean ChannelInit()
	{
		BaseCode.LogMsg("==ChannelInit=");

		UnionGameSDK.setDebug(false);
		UnionGameSDK.init(sContext, new UnionCallback<Void>() {
			@Override
			public void callback(int code, Void tag) {
				BaseCode.LogMsg("==ChannelInit callback code=" + code);
				// Maps the SDK's 0-means-success code onto 1-means-success for GetInitResult.
				m_nInitCode = (code == 0) ? 1 : 0;
				// The device id is fetched only once the init callback arrives. It goes to the
				// engine and also becomes the analytics customer user id.
				NdDeviceUtils.getUnionDeviceId(sContext, new DeviceCallback() {
					@Override
					public void onResult(String deviceId) {
						Cocos2dxHelper.SetDeviceID(deviceId);
						MyAppsFlyer.MyAFEventSetCustomerUserId(deviceId);
					}
				});
			}
		});

		// Registers a standing listener for successful charges, so that purchases reach analytics.
		// This is separate from the per-charge callback in ChannelPayment.
		Intent setPayRet= new Intent();
		setPayRet.setAction("SET_PAY_SUCCESS_LISTENER");

		UnionGameSDK.extraAction(sContext, setPayRet, new UnionCallback<String>() {
			@Override
			public void callback(int code, String data) {
				// Only a success code with non-null data is parsed. The data is UnionPayInfo JSON
				// whose productId and price feed the purchase event, and any parse error is
				// printed and dropped.
				if (data != null && UnionCallBackCode.PAY_SUCCESS_CODE == code) {
					BaseCode.LogMsg(String.format("UnionGameSDK charge success:%s", data));
					try {
						Gson gson = new Gson();
						UnionPayInfo unionPayInfo = gson.fromJson(data, new TypeToken<UnionPayInfo>(){}.getType());
						if (unionPayInfo != null)
							MyAppsFlyer.MyAFEventPurchase(unionPayInfo.productId, unionPayInfo.price);
					}catch (Exception e){
						e.printStackTrace();
					}
				}
				else
					BaseCode.LogMsg(String.format("UnionGameSDK charge fail code:%d", code));
			}
		});
		
		// Returns true even if init later fails; the real outcome is read later through
		// GetInitResult.
		return true;
	}
	
	/**
	 * @Title: ChannelLogin
	 * @Description: 登录
	 */
	public static void ChannelLogin()
	{
		BaseCode.LogMsg("==ChannelLogin=");
		
		// On code 0 with user data, the user goes to onLoginSuccess. Any other outcome tells the
		// engine result 0, with a single space for every string.
		UnionGameSDK.login(sContext, new UnionCallback<UnionUserInfo>() {

			@Override
			public void callback(int code, UnionUserInfo data) {

				if (code == 0 && data != null) {
					onLoginSuccess(data);
				}
				else {
					//没有登录成功
					try {
						RelayNative.nativeChannelCommonSdkOnLogin(0, " ", " ", " ", " ");
					} catch (Exception e) {
						BaseCode.LogMsg("OnLogin: error" + e.getMessage());
					}
				}
			}
		});
	}
	
	/** Hands the logged-in (or switched-in) account to the engine. */
	private static void onLoginSuccess(UnionUserInfo data) {
		// Single spaces rather than empty strings stand in for missing fields, matching the
		// failure path in ChannelLogin.
		String strAccountId = " ";
		String strExtra = " ";
		String strToken = " ";
		if (null != data.accountId) {
			strAccountId = data.accountId;
		}
		if (null != data.token) {
			strToken = data.token;
		}
		if (null != data.extra) {
			strExtra = data.extra;
		}
		// The account name is the SDK's app id, not a field of the user info.
		String strAccountName = UnionGameSDK.getAppId();

		BaseCode.LogMsg("==accountId=" + strAccountId);
		// Token and extra are logged as *** when they are not blank, so only the account id and
		// app id appear in plain text.
		BaseCode.LogMsg("==accessToken=" + (strToken.trim().length() > 0 ? "***" : strToken));
		BaseCode.LogMsg("==accessTokenSecret=" + (strExtra.trim().length() > 0 ? "***" : strExtra));
		BaseCode.LogMsg("==accountName=" + strAccountName);

		try {
			// Both ChannelLogin and ChannelSwitchAccount end here, so the engine sees a successful
			// switch as a fresh login with result 1.
			RelayNative.nativeChannelCommonSdkOnLogin(1, strAccountId, strAccountName, strToken, strExtra);
		} catch (Exception e) {
			BaseCode.LogMsg("OnLogin: error" + e.getMessage());
		}
	}

	public static void ChannelLoginOther()
	{

	}
	
	/**
	 * @Title: ChannelLogout
	 * @Description: 登出
	 */
	public static void ChannelLogout()
	{
		// The engine is told the logout succeeded, with 1, right after the call and without
		// waiting on the SDK.
		UnionGameSDK.logout(sContext);
        //回调登出
		RelayNative.nativeChannelCommonSdkOnLogout(1);
	}
	
	/**
	 * @Title: ChannelExit
	 * @Description: 退出游戏
	 */
	public static void ChannelExit()
	{
		//退出
		UnionGameSDK.exitGame(sContext, new UnionCallback<Boolean>() {
			@Override
			public void callback(int code, Boolean data) {
				// The SDK decides the outcome: true kills the process at once, while false shows
				// the exit hint box on the game activity instead.
				if (data) {
					android.os.Process.killProcess(android.os.Process.myPid());
				}
				else {
					//显示官服退出提示框
					((CQ2ClientActivity)sContext).onHintBox(CQ2ClientActivity.ON_HINT_EXIT);
				}
			}
		});
	}
	
	/**
	 * @Title: ChannelonStart
	 * @Description: 生命周期 - onStart
	 */
	public static void ChannelonStart()
	{
		// This and the lifecycle forwarders below only pass sContext and their arguments to the
		// matching SDK hook, so they depend on init having stored the activity.
		UnionGameSDK.onStart(sContext);
	}
	
	/**
	 * @Title: ChannelonRestart
	 * @Description: 生命周期 - onRestart
	 */
	public static void ChannelonRestart()
	{
		UnionGameSDK.onRestart(sContext);
	}
	
	/**
	 * @Title: ChannelonResume
	 * @Description: 生命周期 - onResume
	 */
	public static void ChannelonResume()
	{
		UnionGameSDK.onResume(sContext);
	}
	
	/**
	 * @Title: ChannelonPause
	 * @Description: 生命周期 - onPause
	 */
	public static void ChannelonPause()
	{
		UnionGameSDK.onPause(sContext);
	}
	
	/**
	 * @Title: ChannelonStop
	 * @Description: 生命周期 - onStop
	 */
	public static void ChannelonStop()
	{
		UnionGameSDK.onStop(sContext);
	}
	
	/**
	 * @Title: ChannelonDestroy
	 * @Description: 生命周期 - onDestroy
	 */
	public static void ChannelonDestroy()
	{
		UnionGameSDK.onDestroy(sContext);
	}
	
	/**
	 * @Title: ChannelonActivityResult
	 * @Description: 生命周期 - onActivityResult
	 */
	public static void ChannelonActivityResult(int requestCode, int resultCode, Intent data)
	{
		UnionGameSDK.onActivityResult(sContext, requestCode, resultCode, data);
	}
	
	/**
	 * @Title: ChannelonNewIntent
	 * @Description: 生命周期 - onNewIntent
	 */
	public static void ChannelonNewIntent(Intent data)
	{
		UnionGameSDK.onNewIntent(sContext, data);
	}
	
	/**
	 * @Title: getRandOrderCode
	 * @Description: 随机订单号
	 */
	public static String getRandOrderCode() 
	{
		// Returns a random UUID in its hyphenated text form; ChannelPayment makes its order id
		// another way.
		String strRand =  UUID.randomUUID().toString();
		return strRand;
	  }
	
	/**
	 * @Title: ChannelPayment
	 * @Description: 充值
	 */
	public static void ChannelPayment(String strProductId, String strProductName,  String strExtra, int nPrice, int uCount, int nDiscount)
	{
		UnionPayInfo payInfo = new UnionPayInfo();

		try {
			payInfo.productName = strProductName;
			payInfo.description = strProductName;
			payInfo.extra = strExtra;
			payInfo.region = m_strRegion;
			payInfo.currency = m_strCurrency;
			payInfo.productId = strProductId;
			payInfo.price = nPrice;
			payInfo.count = uCount;
			// Amount is count times price; for example, 3 items at 499 give 1497.
			payInfo.amount = payInfo.count * payInfo.price;
			// The role id reuses strExtra, the same value that is sent as extra.
			payInfo.roleId = strExtra;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		// The order id is the current time in milliseconds with a random 0–999 appended without
		// padding. For example, time 123456 and random 7 give "1234567", so the id's length
		// varies.
		payInfo.orderId = "" + System.currentTimeMillis() + new Random().nextInt(1000);

		BaseCode.LogMsg("===ChannelPayment orderId=" + payInfo.orderId);
		// Success reaches the engine as pay result 1. The analytics purchase event comes from the
		// listener registered in ChannelInit, not from here.
		UnionGameSDK.charge(sContext, payInfo, new UnionCallback<String>() {
			@Override
			public void callback(int code, String tag) {
				// 其他操作结果忽略
				if (code == 0) {
					RelayNative.nativeChannelCommonSdkOnPay(1);
				}
			}
		});
	}
	
	/**
	 * @Title: SetChannelServerID
	 * @Description: 设置区服ID
	 */
	public static void SetChannelServerID(String strServerID)
	{
		// Only logs the server id; nothing is stored.
		BaseCode.LogMsg("strServerID:" + strServerID);
	}
	
	/**
	 * @Title: ChannelSendUserInfo
	 * @Description: 发送角色信息（登录到游戏、升级、创建角色）
	 */
	public static void ChannelSendUserInfo(String strUserID, String strUserName, String strLevelID, String strServerID, String strServerName, String strPower, String strCharType)
	{
		BaseCode.LogMsg("==ChannelSendUserInfo===");

		// The server id and name are sent twice, once as server and once as zone fields, under the
		// enter_game event.
		Bundle bundle = new Bundle();
		bundle.putString("roleId",strUserID);
		bundle.putString("roleName",strUserName);
		bundle.putString("roleLevel",strLevelID);
		bundle.putString("serverId",strServerID);
		bundle.putString("serverName",strServerName);
		bundle.putString("zoneId",strServerID);
		bundle.putString("zoneName",strServerName);

		UnionGameSDK.trackEvent(sContext, "enter_game", bundle);
	}
	
	public static void ChannelSendMessage(String strLevelID)
	{
	}
	
	/**
	 * @Title: ChannelSwitchAccount
	 * @Description: 切换账户
	 */
	public static void ChannelSwitchAccount()
	{
		// A successful switch reuses onLoginSuccess. Unlike ChannelLogin, a failed switch sends
		// nothing to the engine.
		UnionGameSDK.switchAccount(sContext, new UnionCallback<UnionUserInfo>() {
			@Override
			public void callback(int code, UnionUserInfo data) {
				if (code == 0 && data != null) {
					onLoginSuccess(data);
				}
			}
		});
	}

	/**
	 * Builds the game-param JSON used by the bind and verify dialogs, with fixed cooperation, game
	 * type, language and client type values. Any JSON error gives "{}".
	 */
	public static String getGameParam(String strGuid, String strUserId, int nAreaId, int nGameId) {
		try {
			JSONObject json = new JSONObject();
			json.put("ClientGuid", strGuid);
			json.put("Cooperation", 1084);
			json.put("GameType", 742);
			json.put("Language", "en_us");
			json.put("GameArea", nAreaId);
			json.put("ServerId", nGameId);
			json.put("RoleId", strUserId);
			json.put("ClientType",2);
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "{}";
	}

	public static String getActivityExtra(String strUserId, int nGameId, int nActivityCode, int nActivityID) {//extra类型
		// Built by string concatenation. The numeric arguments are quoted as strings, the activity
		// code goes into ItemId, the activity id goes into Amount, and the package name comes from
		// the stored activity.
		String strJson = "{\"ActCode\":\"MONTH_THIRD_ACCOUNT_BIND\",\"ServerId\":\"" + nGameId + "\", \"RoleId\": \"" + strUserId + "\", \"ItemId\": \"" + nActivityCode + "\", \"Amount\": \"" + nActivityID + "\", \"PackageName\" :\"" + sContext.getPackageName() + "\"}";
		return strJson;
	}
	
	/**
	 * @Title: doThirdBind
	 * @Description: 打开第三方平台绑定界面
	 */
	public static void doThirdBind(String strUserId, int nAreaId, int nGameId, boolean bTest, int nActivityCode, int nActivityID) {
		Intent bindIntent = new Intent("OPEN_BIND_THIRD_PLATFORM_DIALOG");
		// The guid is the current time in milliseconds as text, which getGameParam sends as
		// ClientGuid.
		String guid = String.valueOf(System.currentTimeMillis());
		String url = getCustomerUrl(bTest);
		bindIntent.putExtra("url", url);
		String gameData = getGameParam(guid, strUserId, nAreaId, nGameId);
		String activityData = getActivityExtra(strUserId, nGameId, nActivityCode, nActivityID);
		bindIntent.putExtra("gameParam", gameData);
		bindIntent.putExtra("activityExtra", activityData);
		BaseCode.LogMsg("doThirdBind gameParam:" + gameData);
		BaseCode.LogMsg("doThirdBind activityData:" + activityData);
		UnionGameSDK.extraAction(sContext, bindIntent, new UnionCallback<String>() {
			@Override
			public void callback(int code, String tag) {
				//绑定成功回调
				if (code == UnionStateCode.BIND_PLATFORM_SUCCESS) {
					// After a plain bind success, the bound-platform list is fetched again so the
					// engine receives the updated list; the other codes only log.
					BaseCode.LogMsg("doThirdBind BIND Success");
					doThirdGetBinds();
				} else if (code == UnionStateCode.BIND_PLATFORM_SUCCESS_WITH_AWARD) {
					//回调已绑定并领取成功
					BaseCode.LogMsg("doThirdBind BIND Success award success");
				} else if (code == UnionStateCode.GET_ACTIVITY_DETAIL_FAILED) {
					BaseCode.LogMsg("doThirdBind BIND failed");
				}
			}
		});
	}
	
	/**
	 * @Title: doThirdGetBinds
	 * @Description: 获取已绑定的第三方平台列表
	 */
	public static void doThirdGetBinds() {
		Intent bindsIntent = new Intent("GET_HAS_BIND_THIRD_PLATFORM_LIST");
		UnionGameSDK.extraAction(sContext, bindsIntent, new UnionCallback<String>() {
			@Override
			public void callback(int code, String data) {
				if (code == 0) {
					BaseCode.LogMsg(String.format("doThirdGetBinds success:%s", data));
					// Collects thirdType values into a list ending in a comma; for example, types
					// 1 and 3 give "1,3,". An empty array sends "", and a missing thirdType counts
					// as 0.
					String strBinds = "";
					try {
						JSONArray iArray = new JSONArray(data);
						if(iArray.length() == 0)
						{
							RelayNative.nativeChannelCommonSdkBinds(strBinds);
							return;
						}

						for(int i = 0; i < iArray.length(); i++)
						{
							JSONObject ele = iArray.getJSONObject(i);
							int nType = ele.optInt("thirdType");
							BaseCode.LogMsg(String.format("doThirdGetBinds substring:%d", nType));
							strBinds += nType + ",";
						}
					}catch (JSONException e){
						// After a parse error, whatever was collected so far is still sent to the
						// engine below.
						e.printStackTrace();
					}
					BaseCode.LogMsg(String.format("doThirdGetBinds strBinds:%s", strBinds));

					RelayNative.nativeChannelCommonSdkBinds(strBinds);

				} else {
					// A non-zero code is only logged, and the engine receives nothing.
					BaseCode.LogMsg(String.format("doThirdGetBinds faild:%d", code));
				}
			}
		});
	}
	
	/**
	 * @Title: doThirdVerify
	 * @Description: 打开第三方平台信息界面
	 */
	public static void doThirdVerify(String strUserId, int nAreaId, int nGameId, boolean bTest, int thirdPlatformType, int nActivityCode, int nActivityID) {
		// Sends the same payloads as doThirdBind plus the platform type. Every result here is only
		// logged.
		Intent infoIntent = new Intent("OPEN_THIRD_PLATFORM_INFO");
		String guid = String.valueOf(System.currentTimeMillis());
		infoIntent.putExtra("thirdPlatformType", thirdPlatformType); //三方平台标识
		String url = getCustomerUrl(bTest);
		infoIntent.putExtra("url", url);
		String gameData = getGameParam(guid, strUserId, nAreaId, nGameId);
		String activityData = getActivityExtra(strUserId, nGameId, nActivityCode, nActivityID);
		infoIntent.putExtra("gameParam", gameData);
		infoIntent.putExtra("activityExtra", activityData);
		BaseCode.LogMsg("doThirdVerify gameParam:" + gameData);
		BaseCode.LogMsg("doThirdVerify activityData:" + activityData);
		UnionGameSDK.extraAction(sContext, infoIntent, new UnionCallback<String>() {
			@Override
			public void callback(int code, String tag) {
				if (code == UnionStateCode.PLATFORM_THIRD_PLATFORM_CHECK) {
					//点击校验返回的通知
					BaseCode.LogMsg("doThirdVerify Verity Success");
				} else if (code == UnionStateCode.PLATFORM_THIRD_PLATFORM_CHECK_WITH_AWARD) {
					//点击校验返回的通知
					BaseCode.LogMsg("doThirdVerify Verity award");
				} else if (code == UnionStateCode.PLATFORM_THIRD_PLATFORM_UN_BIND) {
					BaseCode.LogMsg("doThirdVerify unbind faild");
				} else if (code == UnionStateCode.GET_ACTIVITY_DETAIL_FAILED) {
					//点击校验返回的通知
					BaseCode.LogMsg("doThirdVerify failde");
				}
			}
		});
	}
	
	/**
	 * @Title: doGetLoginTpy
	 * @Description: 返回登录方式
	 */
	public static void doGetLoginTpy() {
		Intent loginway = new Intent();
		loginway.setAction("GET_THIRD_PLATFORM_TYPE");

		UnionGameSDK.extraAction(sContext, loginway, new UnionCallback<String>() {
			@Override
			public void callback(int code, String data) {
				if (code == 0) {
					BaseCode.LogMsg("doGetLoginTpy Success data = " + data);
					// The data string is read as a decimal integer and passed to the engine as the
					// login type.
					RelayNative.nativeChannelCommonSdkLoginTpy(Integer.parseInt(data));
				} else {
					BaseCode.LogMsg("doGetLoginTpy faild");
				}
			}
		});
	}

	public static String getCustomerUrl(boolean bTest) {
		// bTest picks the test account endpoint and false picks the production one; the caller
		// puts the result in the url extra.
		if (bTest) {
			return "https://account-test.example/v3/handlerclient/";
		} else {
			return "https://account.example/v3/handlerclient/";
		}
	}
}
