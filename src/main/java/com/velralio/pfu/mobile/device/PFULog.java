/*
 * Process-wide logger, created lazily as a singleton, that filters messages by level and sends
 * each one out as a local broadcast rather than to a file. Each broadcast carries
 * ACTION_PFU_LOG_OUTPUT with the text in EXTRA_DATA_PFU_LOG_OUTPUT. setContext must supply the
 * context that LocalBroadcastManager.getInstance needs before anything is logged.
 */
package com.velralio.pfu.mobile.device;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.text.SimpleDateFormat;
import java.util.Date;

class PFULog
{
	/**
	 * Defaults to errors only until setLogLevel is called.
	 */
	private int m_logLevel = LOG_LEVEL_ERROR;
	public static final int LOG_LEVEL_NOLOG	= 0x0000;
	public static final int LOG_LEVEL_ERROR	= 0x0001;
	public static final int LOG_LEVEL_INFO	    = 0x0002;
	public static final int LOG_LEVEL_DEBUG	= 0x0003;
	
	private static Context m_appContext = null;
	
    public int getLogLevel()
    {
        return m_logLevel;
    }

    public void setLogLevel( int logLevel )
    {
		if (logLevel >= LOG_LEVEL_NOLOG && logLevel <= LOG_LEVEL_DEBUG)
		{
			m_logLevel = logLevel;
		}
    }
    
    public void addLog(String TAG, String messaage, int printLogLevel )
    {
        // A message passes when its level is at most the current one. At INFO (2), ERROR (1) and
        // INFO pass while DEBUG (3) is dropped; a message of level 0 passes even at NOLOG.
        if( printLogLevel <= m_logLevel )
		{
			printLogToFile( TAG, messaage );
		}
    }
		
	private void printLogToFile( String TAG, String messaage )
	{
		String dateTimeStr = null;
		int lineInfo = -1;
        String methodName = "";
        String className = "";
        
		Date date = new Date();
		try {
			// If formatting throws, dateTimeStr stays null and prints as "null".
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			dateTimeStr = sdf.format(date);
		} catch (Throwable e){
		}
		// Finds the first stack frame from this package outside PFULog, so the caller's class,
		// method and line are reported; with no match, the line is -1 and the names are empty.
		final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
		for( int i = 0; i < stackTrace.length; i++ )
		{
			if( stackTrace[i].getClassName().contains("com.velralio.pfu.mobile.device") && !stackTrace[i].getClassName().contains("PFULog") )
			{
				lineInfo = stackTrace[i].getLineNumber();
                methodName = stackTrace[i].getMethodName();
                className = stackTrace[i].getClassName();
				break;
			}
		}
		String printMessage;
        if( TAG == null || "".equals( TAG ))
		{
			printMessage = "at " +  className + "." + methodName + " (" + dateTimeStr + " " + messaage + ")(Line:" + lineInfo + ")";
		}
		else
		{
			printMessage = "at " +  className + "." + methodName + " (" + dateTimeStr + " " + TAG + " " + messaage + ")(Line:" + lineInfo + ")";
		}
		
		final LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(m_appContext);
		final Intent indent = new Intent(PFUNotification.ACTION_PFU_LOG_OUTPUT);
		indent.putExtra(PFUNotification.EXTRA_DATA_PFU_LOG_OUTPUT, printMessage);
		broadcaster.sendBroadcast(indent);
	}
	
	public void printExceptionLog( final Throwable e, int printLogLevel )
    {
		// A null throwable is ignored; otherwise the message and every stack frame are sent as one
		// broadcast.
		if( printLogLevel <= m_logLevel && e != null )
		{
			String printMessage = "";
			if (e.getMessage() != null) {
				printMessage = "Throw an Exception : Message " + e.getMessage();
			} else {
				printMessage = "Throw an Exception : ";
			}
			StackTraceElement[] elArray = e.getStackTrace();
			for (int i = 0; i < elArray.length; i++) {
				printMessage += "\nat " + elArray[i].toString();
			}
			
			final LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(m_appContext);
			final Intent indent = new Intent(PFUNotification.ACTION_PFU_LOG_OUTPUT);
			indent.putExtra(PFUNotification.EXTRA_DATA_PFU_LOG_OUTPUT, printMessage);
			broadcaster.sendBroadcast(indent);
		}
	}

    private static PFULog m_mylog = null;

    public static PFULog getInstance()
	{
        if( m_mylog == null )
    	{
    		m_mylog = new PFULog();
    	}
        return m_mylog;
	}
	
	
	public static void setContext( Context context )
	{
		m_appContext = context;
	}
}
