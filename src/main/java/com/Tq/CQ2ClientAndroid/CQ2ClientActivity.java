/*
 * Runs the game's launch screen. It shows a logo and checks the network. It sets the crash
 * reporter channel and the channel SDK by locale. It then makes sure game resources and the native
 * library are in place before adding the render surface. initGameRes either copies resources on a
 * background HandlerThread, which reports back through sendMessage, or calls InitRender directly;
 * InitRender loads the native library, checks the signature and only then creates mGLView. Start,
 * restart, stop, resume and pause are forwarded to ChannelAdapter and UnionGameSDK only once
 * mGLView exists. A bottom load bar refreshed by a 100 ms timer, a set of modal hint dialogs and
 * loading events sent through SendOperatorEvent cover the waiting and failure cases.
 */
package com.Tq.CQ2ClientAndroid;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Tq.C3Engine.C3Activity;
import com.Tq.C3Engine.C3SurfaceView;
import com.Tq.C3Engine.Cocos2dxHelper;
import com.Tq.C3Engine.RelayNative;
import com.nd.union.UnionCallback;
import com.nd.union.UnionGameSDK;
import com.tencent.bugly.crashreport.CrashReport;

import dalvik.system.PathClassLoader;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class CQ2ClientActivity extends C3Activity {

    /**
     * Hint codes for onHintBox. OK ends the process for all three; Cancel ends it only for
     * ON_HINT_NOT_NETWORK and ON_HINT_SIGN_FAIL.
     */
    public static final int ON_HINT_EXIT = 1;
    public static final int ON_HINT_NOT_NETWORK = 2;
    public static final int ON_HINT_SIGN_FAIL = 5;

    /**
     * Set by loadJNILib once a library load returns without throwing, and read through
     * isLoadJNILib.
     */
    private boolean mLoadJNILib = false;

    /**
     * Background thread created in initGameRes for the resource copy and quit in onDestroy.
     */
    private HandlerThread mSDKSetupThread = null;

    private RelativeLayout mViewLayout = null;
    private ImageView mLogoImg = null;
    private ImageView mBgImg = null;
    private Timer mTimer = null;
    private ProgressBar mLoadBar = null;
    private TextView mTipsText = null;
    private TextView mPerText = null;
    /**
     * Percent shown by the bar, 0 to 100. It is kept between calls, so the bar holds its value on
     * ticks where no total copy size is known.
     */
    private int mProgressVal = 0;
    /**
     * Last percent at which the tip text was switched. It makes one multiple of 20 switch the tip
     * only once, however many timer ticks land on it.
     */
    private int mLastChange = 0;
    /**
     * String resource ids from which updateLoadView picks a tip at random.
     */
    private int mAryTips[] = {R.string.resouce_extract0, R.string.resouce_extract1, R.string.resouce_extract2, R.string.resouce_extract3};

    /**
     * Set to each new instance in onCreate, so Instance() returns the most recently created
     * activity, or null before the first onCreate.
     */
    private static CQ2ClientActivity mInstance = null;
    public static CQ2ClientActivity Instance()
    {
        return mInstance;
    }

    /**
     * Starts the chooser only if some activity can handle the view intent. When none can, the
     * failure is only logged, and a failing chooser launch is ignored.
     */
    public void openUrl(final String address) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(address);
        intent.setData(content_url);
        if (intent.resolveActivity(getPackageManager()) != null) { //是否能处理该intent操作
            try {
                startActivity(Intent.createChooser(intent, "Select A Browser"));
            } catch (ActivityNotFoundException ex) {
            }
        } else {
            BaseCode.logToHttp("OpenMyUrl Error!!!");
        }
    }

    // 重启应用
    public void restartApp() {
        // NEW_TASK with CLEAR_TASK starts the activity in a cleared task. Killing the process
        // right after makes the new launch come up in a fresh process instead of reusing this
        // one's state.
        Intent intent = new Intent(getApplicationContext(), CQ2ClientActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    //install apk
    public void installApk(final String apkName) {
        // The APK name is resolved against mStrResAbsolutePath, the same directory the resources
        // are copied to.
        File file = new File(mStrResAbsolutePath, apkName);
        if (!file.exists()) return; //1、如果不存在则不启动安装
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);//2启动安装界面
        // The process is killed right after the installer screen is started, so the game does not
        // keep running beside the install.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // doInit uses mFrameLayout and mStrResAbsolutePath from the base class, so it is called
        // after super.onCreate.
        super.onCreate(savedInstanceState);
        // 调用super后先置mInstance
        mInstance = this;
        // 初始资源
        doInit();
    }

    private void doInit()
    {
        // 加载启动的LOGO图
        mLogoImg = new ImageView(this);
        // The logo is stretched over the frame with FIT_XY and stays until doCloseLogoView
        // recycles and removes it.
        mLogoImg.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.logo));
        mLogoImg.setScaleType(ImageView.ScaleType.FIT_XY);
        mFrameLayout.addView(mLogoImg);
        // 检查网络
        if (!BaseCode.isNetworkConnected(this))
        {
            // Without a network, only the dialog is shown; crash reporting, SDK setup and resource
            // setup never run.
            onHintBox(ON_HINT_NOT_NETWORK);
            return;
        }

        // Defaults to "EN". Arabic is checked before Spanish, so it wins when both would match.
        // The code becomes the crash report channel and is passed to ChannelAdapter.init.
        String languageId = "EN";
        if (isArabic())
        {
            languageId = "AR";
        } else if (isSpanish()) {
            languageId = "SP";
        }

        // 初始化Bugly
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
        CrashReport.setAppChannel(this, languageId);
        // 初始化SDK
        ChannelAdapter.init(this, languageId);
        // 发送石墨事件
        SendOperatorEvent("Loading_ActiveDevice000000");
        // init Game Resource
        initGameRes();
    }

    private void initGameRes()
    {
        // A null resource path stops here, so neither the copy nor InitRender runs and no render
        // surface is created.
        if (this.mStrResAbsolutePath == null) return;

        // 初始化SDK线程
        mSDKSetupThread = new HandlerThread("init[sdk]", android.os.Process.THREAD_PRIORITY_BACKGROUND);
        mSDKSetupThread.start();

        final String strPath = this.mStrResAbsolutePath;
        final String strPackPath = getPackageResourcePath();
        final String strApkVersion = C3LocationUtils.GetApkVersion();
        boolean bResDateExists = C3LocationUtils.IsResDateExists(strPath);
        // Resources are copied when there is neither a target version nor resource data. They are
        // also copied when the target version sorts before the APK version under
        // compareToIgnoreCase, a character-by-character text order: target "1.0.5" against APK
        // "1.0.6" gives a negative result and triggers the copy. A null version with existing data
        // goes to the else branch and uses what is there.
        String strDstVersion = C3LocationUtils.GetDstVersion(strPath);

        // 没有资源或资源版本低于APK版本
        if ((strDstVersion == null && !bResDateExists)
                || (strDstVersion != null && strDstVersion.compareToIgnoreCase(strApkVersion) < 0))
        {
            // Loading_InitResources is sent only on a first install, not when older resources are
            // being replaced.
            if (strDstVersion == null)
            {
                // 发送石墨事件
                SendOperatorEvent("Loading_InitResources");
            }
            // The copy runs on mSDKSetupThread's looper, off the calling thread. Its outcome comes
            // back through sendMessage instead of a direct InitRender call.
            Handler handler = new Handler(mSDKSetupThread.getLooper());
            handler.post(new Runnable() {
                public void run() {
                    // 发送石墨事件
                    SendOperatorEvent("Loading_FirstCopyStart");
                    // 复制资源文件
                    boolean bRet = false;
                    try
                    {
                        // A NameNotFoundException leaves bRet false, so it is reported the same
                        // way as a failed copy.
                        bRet = C3LocationUtils.CheckVersion(strPackPath, strPath, strApkVersion);
                    }
                    catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // 复制资源成功
                    if (bRet) {
                        // 发送石墨事件
                        SendOperatorEvent("Loading_FirstCopySuccess");
                    }
                    sendMessage(bRet ? Cocos2dxHandler.HANDLER_INITRENDER : Cocos2dxHandler.HANDLER_COPY_FAIL);
                }
            });
        }
        else //已有资源
        {
            // With resources present, only the native library may need refreshing. A failing copy
            // is just printed, and InitRender still runs.
            if (C3LocationUtils.IsSOVersionCodeNeedUpdate(strPath)) //SO版本是否需要更新
            {
                try
                {
                    C3LocationUtils.CopySOFromApkToDst(strPackPath, strPath);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            InitRender();
        }
    }

    /**
     * Order matters here. The native library must be loaded before any RelayNative call. The SDK
     * init result reaches native code before the signature check. The surface view is added only
     * when nativeChannelSign returns a nonzero level.
     */
    public void InitRender()
    {
        loadJNILib();
        CrashReport.setAppVersion(this, RelayNative.nativeGetClientVersion());
        // 初始化sdk
        RelayNative.nativeChannelCommonSdkOnInit(ChannelAdapter.GetInitResult());
        int nSignLevel = RelayNative.nativeChannelSign(this);
        if (nSignLevel == 0)
        {
            // On a zero level mGLView stays null, so the lifecycle forwarding below never switches
            // on.
            onHintBox(ON_HINT_SIGN_FAIL);
            return;
        }

        initC3SurfaceView();
    }

    // C3Render is package-private, so the surface view is set up here rather than in C3Activity.
    public void initC3SurfaceView()
    {
        // Added at index 0 so it sits beneath the logo and load views already in mFrameLayout.
        mGLView = new C3SurfaceView(this);
        mGLView.setC3Renderer(new C3Render(this));
        mFrameLayout.addView(mGLView, 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // mGLView is non-null only after initC3SurfaceView, so channel start, restart, stop,
        // resume and pause callbacks begin once rendering is set up.
        if (null != mGLView)
        {
            ChannelAdapter.ChannelonStart();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (null != mGLView)
        {
            ChannelAdapter.ChannelonRestart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != mGLView) {
            ChannelAdapter.ChannelonStop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != mGLView) {
            ChannelAdapter.ChannelonResume();
            UnionGameSDK.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != mGLView) {
            ChannelAdapter.ChannelonPause();
            UnionGameSDK.onPause(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Any exception in this block is swallowed, and the steps after the failing one are
            // skipped without notice.
            if (mSDKSetupThread != null) mSDKSetupThread.quit();
            // The load bar's timer would go on posting to a gone screen.
            if (mTimer != null) mTimer.cancel();
            // Unlike the hooks above, these two are called even when mGLView was never created.
            ChannelAdapter.ChannelonDestroy();
            UnionGameSDK.onDestroy(this);
        }
        catch (Exception e) {}
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // New intents and activity results reach the channel adapter whether or not the surface
        // view exists.
        ChannelAdapter.ChannelonNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ChannelAdapter.ChannelonActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back never reaches the base class: it is consumed, and the channel adapter decides
            // how to exit.
            case KeyEvent.KEYCODE_BACK:
                ChannelAdapter.ChannelExit();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The dialog cannot be dismissed by back or an outside touch, so one of its two buttons has to
     * be pressed. An unknown type shows an empty message, and neither button ends the process.
     */
    public void onHintBox(final int nType)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.dlg_exit_title));
        builder.setCancelable(false);
        String msg = "";
        switch( nType ){
            case ON_HINT_NOT_NETWORK:
                msg = getString(R.string.dlg_not_network);
                break;
            case ON_HINT_EXIT:
                msg = getString(R.string.dlg_exit_message);
                break;

            case ON_HINT_SIGN_FAIL: {
                msg = getString(R.string.sign_fail);
            }
            break;

            default:
                break;
        }
        builder.setMessage(msg);
        builder.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // Every known hint type ends the process from OK.
                if(ON_HINT_EXIT == nType ||
                        ON_HINT_NOT_NETWORK == nType ||
                        ON_HINT_SIGN_FAIL == nType ) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
        builder.setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // Only ON_HINT_EXIT survives Cancel; it just closes the dialog.
                if (ON_HINT_NOT_NETWORK == nType
                        || ON_HINT_SIGN_FAIL == nType ) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
                dialog.cancel();
            }
        });

        final AlertDialog dialog = builder.create();

        // No dialog appears once the activity is finishing.
        if( !isFinishing()){
            dialog.show();
        }
    }

	/******************************************************
	/* 加载LOAD条相关
	 *****************************************************/
	@SuppressLint("DefaultLocale")
	private void initLoadView()
	{
	    // 获得屏幕分辨率大小
		Display display = this.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // Sizes are in display pixels. On a 1080-pixel-high screen the dark strip is 180 high, the
        // bar sits 45 above the bottom, the tip text 90, and the percent text 38 (1080 / 28 with
        // integer division).
        display.getSize(size);

        // 总布局
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mViewLayout = new RelativeLayout(this);
        mViewLayout.setLayoutParams(params);
        // The layout fills the frame and is added after the logo and the surface view, so it draws
        // over both.
        mFrameLayout.addView(mViewLayout);

        // 底部背景
        mBgImg = new ImageView(this);
        // Half-transparent black: alpha 128 of 255.
        mBgImg.setBackgroundColor(Color.argb(128, 0, 0, 0));
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(size.x, size.y / 6);
        params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        mViewLayout.addView(mBgImg, params1);

        // 资源加载条
        mLoadBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        mLoadBar.setIndeterminate(false);
        mLoadBar.setProgressDrawable(this.getResources().getDrawable(R.drawable.loadbar_style));
        // Three quarters of the screen width and a fixed 13 pixels high, e.g. 1440 wide on a
        // 1920-wide screen.
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(size.x * 3 / 4, 13);
        params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params2.bottomMargin = size.y / 24;
        mViewLayout.addView(mLoadBar, params2);

        // 提示文本
        mTipsText = new TextView(this);
        mTipsText.setGravity(Gravity.BOTTOM);
        mTipsText.setTextColor(Color.rgb(255, 255, 255)); // 白色
        mTipsText.setText(getString(R.string.resouce_extract));
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params3.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params3.bottomMargin = size.y / 12;
        mViewLayout.addView(mTipsText, params3);

        // 显示百分比
        mPerText = new TextView(this);
        mPerText.setGravity(Gravity.BOTTOM);
        mPerText.setTextSize(12.f);
        mPerText.setTextColor(Color.rgb(255, 255, 255));
        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params4.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params4.bottomMargin = size.y / 28;
        mViewLayout.addView(mPerText, params4);

        // 启动计时器
        mProgressVal = 0;
        // Message 23 fires every 100 ms from the timer thread, and its handler refreshes the bar
        // on the main thread. It stops when hideLoadView or onDestroy cancels the timer; a timer
        // from an earlier showing is cancelled here.
        if (mTimer != null) mTimer.cancel();
        // Delay 0 means the first refresh is requested at once, then one every 100 ms.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask()
        {
            public void run()
            {
                // 抛消息到主线程
                sendMessage(Cocos2dxHandler.HANDLER_REFRESH_LOAD_BAR);
            }
        }, 0, 100);
	}

	public void showLoadView()
    {
        // The view building is handed to postMessage instead of running in place; hideLoadView
        // goes through the same path.
        postMessage(new Runnable()
        {
            @Override
            public void run()
            {
                initLoadView();
            }
        });
    }

	public void updateLoadView()
    {
        // The percent is copied size over total, rounded up: 50 of 250 gives ceil(20.0) = 20, and
        // 1 of 250 gives ceil(0.4) = 1. With a total of 0 the division is skipped and the bar
        // keeps its last value.
        long nMaxSize = C3LocationUtils.GetMaxCopySize();
        if (nMaxSize != 0)
        {
            long nCurSize = C3LocationUtils.GetCurCopySize();
            int nVal = (int)Math.ceil(nCurSize * 100.f / nMaxSize);
            mProgressVal = nVal;
            // On a first run the tip switches the first time the percent lands on 20, 40, 60, 80
            // or 100. At 0, mLastChange already holds 0, so the start does not switch it. A
            // multiple stepped over between two ticks, such as 19 then 21, switches nothing.
            if (nVal % 20 == 0 && mLastChange != nVal) // 每20%换一次提示字
            {
                // 保存最后切换进度
                mLastChange = nVal;
                // 提示字符
                if (mAryTips.length > 0)
                {
                    // A random number from 0 to 99, taken modulo the array length, picks one of
                    // the four tips. The same tip can come up twice in a row.
                    int nRandm = (int)(Math.random() * 100);
                    int nIndex = nRandm % mAryTips.length;
                    if (mTipsText != null) mTipsText.setText(mAryTips[nIndex]);
                }
            }
        }
        // The null checks cover refresh calls made before initLoadView has built the views.
        if (mLoadBar != null)
        {
            mLoadBar.setProgress(mProgressVal);
        }
        if (mPerText != null)
        {
            mPerText.setText(mProgressVal + "%");
        }
    }

    public void hideLoadView()
    {
        postMessage(new Runnable()
        {
            @Override
            public void run()
            {
                // The timer is cancelled first so no more refresh ticks come. The layout is only
                // hidden, not removed, and keeps its views.
                if (mTimer != null) mTimer.cancel();
                if (mViewLayout != null) mViewLayout.setVisibility(View.INVISIBLE);
            }
        });
    }

    public String getMyJNILibsPath()
    {
        // getDir returns this app-private directory, creating it if needed. That gives the library
        // copy a place outside the resource path.
        return this.getDir("myJNILibs",Context.MODE_PRIVATE).getAbsolutePath();
    }

    public void loadJNILib()
    {
        try {
            // Three sources are tried in turn. First, a new library under the resource path's lib
            // folder for the device's ABI. Then, an earlier copy in the private libs directory.
            // Last, the library packaged as CQ2ClientEn.
            String soName = this.getSoName();

            File srcFile = null;
            // arm64-v8a is chosen when isARMv8aSupported finds the "64" library, armeabi-v7a
            // otherwise.
            if (this.isARMv8aSupported())
            {
                srcFile = new File(this.mStrResAbsolutePath + File.separator + "lib" + File.separator + "arm64-v8a" + File.separator + soName);
            }
            else
            {
                srcFile = new File(this.mStrResAbsolutePath + File.separator + "lib" + File.separator + "armeabi-v7a" +  File.separator  + soName);
            }

            File libsFile = new File(this.getMyJNILibsPath() + File.separator + soName);
            // The library is loaded from the private copy, not the resource path. The source is
            // deleted only after that load succeeds, so the next launch takes the existing-copy
            // branch.
            if (srcFile.exists() && C3LocationUtils.copyFile(srcFile.getAbsolutePath(), libsFile.getAbsolutePath()))
            {
                // 复制完毕
                System.load(libsFile.getAbsolutePath());
                // 删除源文件
                srcFile.delete();

            }
            else
            {
                if (libsFile.exists()) {
                    System.load(libsFile.getAbsolutePath());
                } else {
                    System.loadLibrary("CQ2ClientEn");
                }
            }

        } catch (Exception | UnsatisfiedLinkError e) {
            // Any failure while copying, or a copy that does not link, falls back to the packaged
            // library. If that load fails too, its error goes to the caller and the flag stays unset.
            System.loadLibrary("CQ2ClientEn");
        }

        // Reached only when one of the loads above returned without throwing.
        this.mLoadJNILib = true;
    }

    public boolean isLoadJNILib()
    {
        return this.mLoadJNILib;
    }

    public boolean isARMv8aSupported() {
        // 64-bit support means the file that System.mapLibraryName("64") names, lib64.so on
        // Android, exists in the app's native library directory. The class loader's findLibrary is
        // used instead when that directory is unknown or SDK_INT is 8 or lower.
        String strLibDirPath = "";
        try {
            if (Build.VERSION.SDK_INT > 8)  // 2.3
            {
                ApplicationInfo ai = getApplicationContext().getApplicationInfo();
                strLibDirPath = ai.nativeLibraryDir;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String strLibPath = strLibDirPath;

        if ((strLibDirPath == null) || strLibDirPath.equals(""))
        {
            strLibPath = ((PathClassLoader)getClassLoader()).findLibrary("64");
        }
        else
        {
            strLibPath = strLibDirPath + "/" + System.mapLibraryName("64");
        }

        return new File(strLibPath).exists();
    }

    public void SendOperatorEvent(final String strEventId)
    {
        String strNetworkInfo = "";
        // NetMode is "10" on Wi-Fi and "other" on any other connection. The default extra info is
        // a one-field JSON object holding it.
        String strNetMode = "10";
        if (Cocos2dxHelper.isWifiNetwork())
        {
            strNetworkInfo = strNetworkInfo + String.format("{\"NetMode\":\"%s\"}", strNetMode);
        }
        else
        {
            strNetMode = "other";
            strNetworkInfo = strNetworkInfo + String.format("{\"NetMode\":\"%s\"}", strNetMode);
        }
        //eventName客户端生成
        String eventName = "";
        // Only the device activation event carries more fields: the APK version and SysBit, 32 or
        // 64 from isARMv8aSupported, e.g. {"NetMode":"10","AppVer":...,"SysBit":"64"}.
        if (strEventId.equals("Loading_ActiveDevice000000"))
        {
            int nBit = 32;
            if (isARMv8aSupported())
            {
                nBit = 64;
            }

            eventName = "启动游戏事件";
            strNetworkInfo = String.format("{\"NetMode\":\"%s\",\"AppVer\":\"%s\",\"SysBit\":\"%d\"}",
                    strNetMode,
                    C3LocationUtils.GetApkVersion(),
                    nBit);
        }
        else if (strEventId.equals("Loading_InitResources"))
        {
            eventName = "首次安装初始化资源";
        }
        else if (strEventId.equals("Loading_FirstCopyStart"))
        {
            eventName = "开始复制资源";
        }
        else if (strEventId.equals("Loading_FirstCopySuccess"))
        {
            eventName = "复制资源成功";
        }
        else if (strEventId.equals("Loading_FirstExtractBegin"))
        {
            eventName = "首次解压";
        }
        else if (strEventId.equals("Loading_FirstExtractSuccess"))
        {
            eventName = "首包解压成功";
        }
        else if (strEventId.equals("Loading_so_000010"))
        {
            eventName = "开始SO加载";
        }
        else if (strEventId.equals("Loading_soSuccess_000011"))
        {
            eventName = "so加载完成";
        }
        // Event ids not matched above are still sent, with an empty event name.
        this.Analytics_customizeEvent("Loading", strEventId, eventName, strNetworkInfo);
    }

    public void Analytics_customizeEvent ( final String strCategory ,
                                           final String strEventCode ,
                                           final String strEventName ,
                                           final String strExtraInfo )
    {
        // The four strings go under fixed keys and are sent as an "onEvent" message. The callback
        // only logs the result code, so a failed send has no other effect.
        Bundle bundle = new Bundle();
        bundle.putString("category", strCategory);
        bundle.putString("eventCode", strEventCode);
        bundle.putString("eventName", strEventName);
        bundle.putString("extra", strExtraInfo);

        BaseCode.LogMsg(String.format("Analytics_customizeEvent category:%s code:%s name:%s extra:%s", strCategory, strEventCode, strEventName, strExtraInfo));

        UnionGameSDK.sendMessage( CQ2ClientActivity.this, "onEvent",  bundle,   new UnionCallback<Void>() {
            @Override
            public void callback(int resultCode, Void t) {
                BaseCode.LogMsg(String.format("UnionGameSDK.sendMessage ret:%d", resultCode));
            }
        } );
    }

    public void doCloseLogoView()
    {
        // Returns at once when the logo is already closed, so repeated calls do nothing.
        if (mLogoImg == null) return;

        Drawable drawable = mLogoImg.getDrawable();
        if (drawable != null && drawable instanceof BitmapDrawable)
        {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled())
            {
                // Recycling frees the logo's pixels at once instead of waiting for garbage
                // collection. The isRecycled check keeps it from being recycled twice.
                bitmap.recycle();
            }
        }
        mFrameLayout.removeView(mLogoImg);
        mLogoImg = null;
    }

}
