/*
 * Collects device and network facts and posts error reports to a log server over HTTP. logToHttp
 * checks the text and starts a thread that runs sendErrorLogToHttp. That method builds a report
 * from the phone model, SDK and release strings, the storage sizes in megabytes, the client
 * version and the engine version, then POSTs it as a form body. Building the report calls
 * CQ2ClientActivity.Instance(), so that activity must already exist when a report is sent.
 */
package com.Tq.CQ2ClientAndroid;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.Tq.C3Engine.RelayNative;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class BaseCode {
	 private static final String MY_LOG_TAG = "ConquerOnline";
     /**
      * Default report endpoint, used unless the system property "tq.errlog.url" is set when a
      * report is sent.
      */
     private static final String mLogServerURL = "http://errlog.example/errormsg/msg.php";
	
	public static void LogMsg( String szLog )
	{
		Log.v(MY_LOG_TAG, szLog);
	}
	
	 // Check if there is any connectivity
    public static boolean isNetworkConnected(Context context)
    {
    	// A null context gives false rather than a lookup failure.
    	if(context!= null)
    	{
    		ConnectivityManager connectivityMgr = (ConnectivityManager) context.getSystemService(
    				Context.CONNECTIVITY_SERVICE);
    		
    		// With no active network this is null, so the method falls through to false.
    		NetworkInfo info = connectivityMgr.getActiveNetworkInfo();
    		if ( info != null )
    		{
    			return info.isAvailable();
    		}
    	}

    	return false;
    }
    
    public static boolean isWifiActive(Context icontext) 
    { 
        // The application context is used for the service lookup instead of the caller's context.
        Context context = icontext.getApplicationContext(); 
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); 
        if (connectivity != null) 
        { 
            NetworkInfo[] info = connectivity.getAllNetworkInfo(); 
            if (info != null) 
            { 
                for (int i = 0; i < info.length; i++) 
                { 
                    // A network counts only if its type name is exactly "WIFI" and it is
                    // connected, not merely available.
                    if (info[i].getTypeName().equals("WIFI") && info[i].isConnected()) 
                    { 
                        return true; 
                    } 
                } 
            } 
        } 
        return false; 

    } 
    
    public static long getSDTotalSize() 
    { 
            String sdcard=Environment.getExternalStorageState(); 
            // With no card mounted there is nothing to measure, so the size is 0.
            if (!sdcard.equals(Environment.MEDIA_MOUNTED)) return 0;
            File file = Environment.getExternalStorageDirectory(); 
            StatFs stat = new StatFs(file.getPath()); 
            long blocks = stat.getBlockCount(); 
            long blockSize = stat.getBlockSize(); 
            // The block count is widened to long before the multiply, so large cards do not
            // overflow int, e.g. 8,000,000 blocks of 4096 bytes gives 32,768,000,000 bytes.
            long totalSize = blockSize * blocks; 
            return totalSize; 
    } 
    
    @SuppressWarnings("deprecation")
	public static long getSDCardAvailableSize() 
    { 
            String sdcard=Environment.getExternalStorageState(); 
            // With no card mounted there is nothing to measure, so the size is 0.
            if (!sdcard.equals(Environment.MEDIA_MOUNTED)) return 0;
            File file = Environment.getExternalStorageDirectory(); 
            StatFs stat = new StatFs(file.getPath()); 
            // Only the blocks free to ordinary apps are counted, not the ones reserved for the
            // system.
            long blocks = stat.getAvailableBlocks(); 
            long blockSize = stat.getBlockSize(); 
            return blockSize * blocks; 
     } 
    
    public static String getOSVersionSDK()
    {
    	return android.os.Build.VERSION.SDK;
    }
    
    public static String getOSVersion()
    {
    	StringBuilder sb = new StringBuilder();
        sb.append("phone model:" + android.os.Build.MODEL);
        sb.append(", SDK version:" + android.os.Build.VERSION.SDK);
        sb.append(", system version:" + android.os.Build.VERSION.RELEASE);

        return sb.toString();
    }
    
    @SuppressWarnings("deprecation")
	public static long getRomTotalSize() {   
        // Measures the internal data partition, not the card.
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());   
        long blockSize = stat.getBlockSize();   
        long totalBlocks = stat.getBlockCount();   
        return totalBlocks * blockSize;   
     }   
     @SuppressWarnings("deprecation")
	public static long getRomAvailableSize() {   
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());   
        long blockSize = stat.getBlockSize();   
        long availableBlocks = stat.getAvailableBlocks();   
        return availableBlocks * blockSize;   
     }   
    
    private static void sendErrorLogToHttp( String strLog )
    {
    	// The first two slots take the client version and then the engine version on its own line,
    	// and the third, after "&msg=", takes the device facts and the log.
    	final String logformat = "client=%s\n%s&msg=%s";
    	
    	String observation = getOSVersion();

    	// Integer division floors to whole megabytes, e.g. 1,610,612,736 bytes / 1024 / 1024 =
    	// 1536.
    	long TotoalSDMemSize = getSDTotalSize() / 1024 / 1024;
        long FreeSDMemSize = getSDCardAvailableSize() / 1024 / 1024;
        long InternalAvailableMem = getRomAvailableSize() / 1024 / 1024;
        String megStat = String.format(", SDCardTotalSize=%dm, SDCardFreeSize=%dm, AvailMem=%dm\n",
                            TotoalSDMemSize, FreeSDMemSize, InternalAvailableMem );
        
        observation += megStat;
        
        String clientVersion = CQ2ClientActivity.Instance().getVersionName();
        // "~" separates the device facts from the reported log text.
        observation += "~";
        observation += strLog;

        String engineVersion = "CQ2ClientiPad";
        
        // The native call is made only once the JNI library is loaded, since calling it earlier
        // would throw UnsatisfiedLinkError.
        if ( CQ2ClientActivity.Instance().isLoadJNILib() )
    	{
    		engineVersion = RelayNative.nativeGetClientVersion();
    	}
        
        String content = String.format( logformat, 
                        clientVersion,
                        engineVersion, 
                        observation  );
        
        LogMsg(content);
        HttpURLConnection connection = null;
        try
        { 
            URL url = new URL( System.getProperty("tq.errlog.url", mLogServerURL) );
            connection = (HttpURLConnection) url.openConnection();
            
            connection.setRequestProperty("Content-Type",  "application/x-www-form-urlencoded");
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            // Output must be enabled before getOutputStream, or the body cannot be written.
            connection.setDoOutput(true);


            OutputStream outputStream = connection.getOutputStream();
            OutputStreamWriter writer = new OutputStreamWriter(outputStream);

            try
            {
                writer.write( content );    
                writer.flush();
            } finally
            {
                // The writer is closed even when the write fails, before the status is read.
                writer.close();
            }
            // Reading the response code finishes the request and waits for the server's reply.
            LogMsg("stattus " +connection.getResponseCode() );
            
        } catch ( IOException e )
        {
            // Only IOException is caught, and it is printed, so a failed post never reaches the
            // caller.
            e.printStackTrace();
        } finally
        {
            if ( connection != null )
            {
            	// The connection is released on both the success and failure paths.
            	connection.disconnect();
            }
        }
    };

    public static Thread logToHttp( final String strLog )
    {
    	// Null or whitespace-only text posts nothing and returns null, so callers must check for
    	// null before joining.
    	if( strLog == null || strLog.trim().length() ==0 )
    	{
    		return null;
    	}
    	// Runs on a fresh thread because Android rejects network I/O on the main thread. The
    	// caller returns before the post finishes (it gets the thread to wait for), and any
    	// failure is only printed.
    	Thread t = new Thread()
    	{
    		public void run()
    		{
    			sendErrorLogToHttp( strLog );
    		}
    	};
    	
    	t.start();
    	return t;
    };
}
