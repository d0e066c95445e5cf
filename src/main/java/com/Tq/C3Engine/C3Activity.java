/*
 * Base activity for the engine. onCreate installs an exception handler, builds mHandler,
 * initialises Cocos2dxHelper and picks the resource folder. It then sets an empty FrameLayout as
 * the content, where subclasses can place mGLView. The other methods answer engine queries
 * (library name, version, MAC, language) or pass dialogs and runnables to mHandler, so they need
 * onCreate to have run first.
 */
package com.Tq.C3Engine;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.widget.FrameLayout;

import com.Tq.CQ2ClientAndroid.Cocos2dxHandler;
import com.Tq.CQ2ClientAndroid.DeviceInfo;

import java.io.File;
import java.util.Locale;

/**
 * 引擎Activity基类：全屏布局、资源目录、主线程消息
 */
public class C3Activity extends Activity {

	/** 资源目录：首次运行时从APK复制到这里 */
	public static String mStrResAbsolutePath = null;

	protected FrameLayout mFrameLayout = null;
	protected C3SurfaceView mGLView = null;

	private Cocos2dxHandler mHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new ExceptionHandler(this).registerHandler();

		mHandler = new Cocos2dxHandler(this);
		Cocos2dxHelper.init(this);

		// getExternalFilesDir gives null when shared storage is unavailable; the internal files
		// folder then takes its place, so the resource path is still set.
		File dir = getExternalFilesDir(null);
		if (dir == null) {
			dir = getFilesDir();
		}
		mStrResAbsolutePath = dir.getAbsolutePath() + File.separator + "ConquerRes";

		mFrameLayout = new FrameLayout(this);
		setContentView(mFrameLayout);
	}

	public String getSoName() {
		// Maps the bare name to the platform file name, for example libCQ2ClientEn.so on Android.
		return System.mapLibraryName("CQ2ClientEn");
	}

	public PackageInfo getPackInfo() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public String getVersionName() {
		PackageInfo info = getPackInfo();
		// An unknown package gives an empty string rather than null, so callers can use the result
		// directly.
		return info == null ? "" : info.versionName;
	}

	public String GetMac() {
		return new DeviceInfo(this).getMac();
	}

	public boolean isArabic() {
		return "ar".equals(Locale.getDefault().getLanguage());
	}

	public boolean isSpanish() {
		return "es".equals(Locale.getDefault().getLanguage());
	}

	/** 在主线程显示提示框 */
	public void showDialog(String pTitle, String pMessage) {
		Message msg = mHandler.obtainMessage(Cocos2dxHandler.HANDLER_SHOW_DIALOG,
				new Cocos2dxHandler.DialogMessage(pTitle, pMessage));
		mHandler.sendMessage(msg);
	}

	/** 在主线程显示文本输入框，确认后的文字交给引擎 */
	public void showEditTextDialog(String pTitle, String pContent, int pInputMode, int pInputFlag,
			int pReturnType, int pMaxLength) {
		Message msg = mHandler.obtainMessage(Cocos2dxHandler.HANDLER_SHOW_EDITBOX_DIALOG,
				new Cocos2dxHandler.EditBoxMessage(pTitle, pContent, pInputMode, pInputFlag, pReturnType, pMaxLength));
		mHandler.sendMessage(msg);
	}

	public void sendMessage(int what) {
		mHandler.sendEmptyMessage(what);
	}

	public void postMessage(Runnable runnable) {
		mHandler.post(runnable);
	}
}
