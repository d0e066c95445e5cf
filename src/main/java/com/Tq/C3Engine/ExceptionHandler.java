package com.Tq.C3Engine;

import android.content.Context;

import com.Tq.CQ2ClientAndroid.BaseCode;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Installed as the process-wide default handler, so uncaught exceptions from threads with no
 * handler of their own end up here.
 */
public class ExceptionHandler   implements Thread.UncaughtExceptionHandler
{
    private Context mContext;

    public ExceptionHandler(Context ctx)
    {
        mContext = ctx;
    }

    public static String getErrorInfo(Throwable throwable) {
        StringWriter writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        throwable.printStackTrace(pw);
        pw.close();
        return writer.toString();
    }

    public void registerHandler()
    {
        Thread.setDefaultUncaughtExceptionHandler(this);
    }
    
    @Override
    public void uncaughtException(Thread thread, Throwable ex)
    {
        // The whole printed trace, including any cause chain, is what gets sent.
        // BaseCode.logToHttp drops it only if it is blank.
        String info = getErrorInfo(ex);
        logToHttp(info);
    }

    public  void logToHttp(final String strLog) {
        BaseCode.logToHttp(strLog);
    };
}
