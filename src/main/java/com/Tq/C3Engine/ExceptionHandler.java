package com.Tq.C3Engine;

import android.content.Context;

import com.Tq.CQ2ClientAndroid.BaseCode;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Installed as the process-wide default handler, so uncaught exceptions from threads with no
 * handler of their own end up here. After the report is posted, the handler that was installed
 * before (Android's own, which ends the process) gets the exception.
 */
public class ExceptionHandler   implements Thread.UncaughtExceptionHandler
{
    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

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
        // A handler left by an earlier activity is not chained, only the one it chained, so an
        // exception is reported once.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        mDefaultHandler = previous instanceof ExceptionHandler ? ((ExceptionHandler) previous).mDefaultHandler : previous;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }
    
    @Override
    public void uncaughtException(Thread thread, Throwable ex)
    {
        // The whole printed trace, including any cause chain, is what gets sent.
        // BaseCode.logToHttp drops it only if it is blank.
        String info = getErrorInfo(ex);
        Thread post = logToHttp(info);
        // The previous handler ends the process, so the post is given up to 3 seconds first.
        if (post != null) {
            try {
                post.join(3000);
            } catch (InterruptedException e) {
            }
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    public  Thread logToHttp(final String strLog) {
        return BaseCode.logToHttp(strLog);
    };
}
