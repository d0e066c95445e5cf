/*
 * Connects an Android GL surface to the native C3 engine. The surface callbacks start the engine
 * with the stored screen size and the resource path, then render one native frame per draw. The
 * remaining methods pass touch, text-input, register and login data straight to RelayNative.
 * setScreenWidthAndHeight must run before onSurfaceCreated, because startup reads those fields.
 */
package com.Tq.CQ2ClientAndroid;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.Tq.C3Engine.C3SurfaceView;
import com.Tq.C3Engine.RelayNative;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class C3Render implements C3SurfaceView.Renderer {
	public C3Render(Context context) {
		ApplicationInfo info = context.getApplicationInfo();
		mStrDataDir = info.dataDir + "/lib";
	}

	/**
	 * Until this is called both sizes hold the int default of zero, and that is what engine
	 * startup would receive.
	 */
	public void setScreenWidthAndHeight(int nSurfaceWidth, int nSurfaceHeight) {
		mScreenWidth = nSurfaceWidth;
		mScreenHeight = nSurfaceHeight;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

		// SD卡文件保存路径
		String SDPath = CQ2ClientActivity.mStrResAbsolutePath;
		String strVersionSDK = BaseCode.getOSVersionSDK();
		// This replaces the constructor's dataDir + "/lib" value, so both path arguments below
		// carry the same SD resource path.
		mStrDataDir = SDPath;
		int nVersionCode = ApkVersionUpdate
				.GetVersionCode(CQ2ClientActivity.Instance());
		// Only the log depends on a return of 1; the MAC address is sent whatever the result.
		if (1 == RelayNative.InitC3Engine(mScreenWidth, mScreenHeight, 32820,
				true, SDPath, mStrDataDir, strVersionSDK, nVersionCode)) {
			BaseCode.LogMsg(String.format("========onSurfaceCreated w,h=(%d, %d)",
					mScreenWidth, mScreenHeight));
		}
		RelayNative.nativeSetMac(CQ2ClientActivity.Instance().GetMac());
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		BaseCode.LogMsg(String.format("========onSurfaceChanged w,h=(%d, %d)",
				width, height));
	}

	@Override
	public void onDrawFrame(GL10 gl) {

		RelayNative.RenderC3Engine();
	}

	private int mScreenWidth;
	private int mScreenHeight;
	private String mStrDataDir = "";

	public void handleActionDown(int num, int[] pIDs, float[] pXs, float[] pYs) {
		RelayNative.nativeTouchesBegin(num, pIDs, pXs, pYs);
	}

	public void handleActionUp(int num, int[] pIDs, float[] pXs, float[] pYs) {
		RelayNative.nativeTouchesEnd(num, pIDs, pXs, pYs);
	}

	/**
	 * Unlike the other touch handlers, no touch count is passed here.
	 */
	public void handleActionCancel(int[] pIDs, float[] pXs, float[] pYs) {
		RelayNative.nativeTouchesCancel(pIDs, pXs, pYs);
	}

	public void handleActionMove(int num, int[] pIDs, float[] pXs, float[] pYs) {
		RelayNative.nativeTouchesMove(num, pIDs, pXs, pYs);
	}

	/**
	 * Empty: key-down events do not reach the engine.
	 */
	public void handleKeyDown(int pKeyCode) {
	}

	public void handleInsertText(String pText) {
		RelayNative.nativeInsertText(pText);
	}

	public void handleDeleteBackward() {
		RelayNative.nativeDeleteBackward();
	}

	public String getContentText() {
		return RelayNative.nativeGetContentText();
	}
	public void receiveRegister(String strResponse)
	{
		RelayNative.nativeReceiveRegister(strResponse);
	}
	public void SendLoginInfoToServer(String strDeviceInfo)
	{
		RelayNative.nativeSendLoginInfoToServer(strDeviceInfo);
	}
}
