/*
 * Native entry points into the engine library, which must be loaded before any of them is called
 * or the call throws UnsatisfiedLinkError. The touch and text methods take the same arguments as
 * the C3SurfaceView.Renderer callbacks. The channel SDK and purchase methods pass login, pay and
 * receipt results into the engine.
 */
package com.Tq.C3Engine;

import android.content.Context;

/**
 * 与C3引擎（libCQ2ClientEn）之间的本地调用
 */
public class RelayNative {

	// 引擎
	public static native int InitC3Engine(int nWidth, int nHeight, int nColorFormat, boolean bFullScreen,
			String strSDPath, String strDataDir, String strOSVersionSDK, int nVersionCode);

	public static native void RenderC3Engine();

	public static native void nativeSetMac(String strMac);

	public static native String nativeGetClientVersion();

	// 触摸与文本输入
	public static native void nativeTouchesBegin(int num, int[] pIDs, float[] pXs, float[] pYs);

	public static native void nativeTouchesEnd(int num, int[] pIDs, float[] pXs, float[] pYs);

	public static native void nativeTouchesMove(int num, int[] pIDs, float[] pXs, float[] pYs);

	/**
	 * Cancel takes no count; the arrays' length carries it.
	 */
	public static native void nativeTouchesCancel(int[] pIDs, float[] pXs, float[] pYs);

	public static native void nativeInsertText(String pText);

	public static native void nativeDeleteBackward();

	public static native String nativeGetContentText();

	public static native void nativeReceiveRegister(String strResponse);

	public static native void nativeSendLoginInfoToServer(String strDeviceInfo);

	// 渠道SDK
	public static native void nativeChannelCommonSdkOnInit(int nInitResult);

	/** 0 表示APK签名校验失败 */
	public static native int nativeChannelSign(Context context);

	public static native void nativeChannelCommonSdkOnLogin(int nResult, String strAccountId, String strAccountName,
			String strToken, String strUsername);

	public static native void nativeChannelCommonSdkOnLogout(int nResult);

	public static native void nativeChannelCommonSdkOnPay(int nResult);

	public static native void nativeChannelCommonSdkBinds(String strBinds);

	public static native void nativeChannelCommonSdkLoginTpy(int nLoginType);

	// 谷歌支付
	public static native void nativeUpdateEmoneyUI();

	public static native void nativeSendReceiptDataToServer(String strReceipt, String strSku);
}
