/*
 * Singleton logger that writes timestamped lines to a file or, when there is no file, sends each
 * message as a local broadcast. The single instance is built when the class loads. Its constructor
 * reads LogMode from a properties resource and, only when that value parses to 1, picks a log file
 * and deletes any old copy. writeLog appends to that file when one was chosen and otherwise falls
 * back to broadcastLog, which needs an application context found by reflection.
 */
package app.aldenix;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * This is log function for the SDK.
 */
public class SdkLogger {
    /**
     * Loaded as an absolute classpath resource through BaseModel's class; if the resource is
     * absent, no log file is set up.
     */
    private static String propertiesPath = "/assets/connection.properties";
    private File logFile = null;
    /**
     * Created eagerly, so the file setup in the constructor runs once, when the class is first
     * loaded.
     */
    private static SdkLogger instance = new SdkLogger();

    /**
     * private constructor for singleton pattern.
     */
    private SdkLogger() {
        Properties properties = new Properties();
        InputStream is = BaseModel.class.getResourceAsStream(propertiesPath);
        if (is != null) {
            try {
                properties.load(is);
                if (properties.containsKey("LogMode")) {
                    String logMode = properties.getProperty("LogMode");
                    try {
                        int logModeInt = Integer.parseInt(logMode);
                        // Any other number, or a value that does not parse, leaves logFile null,
                        // so writeLog only broadcasts.
                        if (logModeInt == 1) {
                            Context applicationContext = findAppContext();
                            // Without an application context, the file goes to the root of
                            // external storage; with one, it goes into a log folder under the
                            // app's external cache directory, which is created if missing.
                            if (applicationContext == null) {
                                String sdCard = Environment.getExternalStorageDirectory().toString();
                                logFile = new File(sdCard, "/SSHomeHttpSDKLog.txt");
                            } else {
                                logFile = new File(applicationContext.getExternalCacheDir(), "/log/SSHomeHttpSDKLog.txt");
                                File logDir = logFile.getParentFile();
                                if (logDir != null && !logDir.exists() && !logDir.mkdirs()) {
                                    Log.e("", "Can not create log directory.");
                                }
                            }
                            // Deleting any existing file means each process starts with an empty
                            // log.
                            if (logFile.exists()) {
                                if (!logFile.delete()) {
                                    Log.e("", "Can not clean log file.");
                                }
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (logFile != null) {
            // Reports the chosen file path through the broadcast channel.
            broadcastLog("*** See another log file: " + logFile.getAbsolutePath());
        }
    }

    /**
     * Looks up the application context by reflection
     *
     * @return the application context, or null if it is not available
     */
    public static Context findAppContext() {
        // Calls a static getAppContext on an application class looked up by name. Any failure to
        // find or call it yields null instead of an exception.
        try {
            Class<?> myApplicationClass = Class.forName("com.velralio.pfu.scansnaphome.MyApplication");
            Method m = myApplicationClass.getDeclaredMethod("getAppContext");
            return (Context) m.invoke(null);
        } catch (ClassNotFoundException | InvocationTargetException | IllegalAccessException | NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * Get the singleton instance
     *
     * @return the singleton instance
     */
    public static SdkLogger getInstance() {
        return instance;
    }

    /**
     * Broadcasts a log message to the application
     *
     * @param message log message
     */
    public void broadcastLog(String message) {
        Context context = findAppContext();
        // With no context, the message is dropped.
        if (context != null) {
            Intent intent = new Intent("com.belnonex.pfu.mobile.device.notify.PfuLogOutput.msg");
            intent.putExtra("com.belnonex.pfu.mobile.device.notify.PfuLogOutput.data", "SSHomeHttpSDK: " + message);
            LocalBroadcastManager instance = LocalBroadcastManager.getInstance(findAppContext());
            instance.sendBroadcast(intent);
        }
    }

    /**
     * Method to write log
     *
     * @param message log message
     */
    synchronized public void writeLog(String message) {
        // With no file chosen at startup, the message is broadcast without a timestamp.
        if (logFile == null) {
            broadcastLog(message);
            return;
        }

        String mmdd_hhmmss = "";
        Date date;

        date = new Date();

        // If formatting fails, the line is still written, with an empty timestamp.
        try {
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            mmdd_hhmmss = format1.format(date);
        } catch (Throwable e) {
            Log.i("debug", "Failed to get the fomat time");
        }
        BufferedWriter fileWriter = null;
        try {
            // The file is opened in append mode on every call and closed in finally. Because
            // writeLog is synchronized, only one thread writes at a time.
            fileWriter = new BufferedWriter(new FileWriter(logFile, true));
            fileWriter.write(mmdd_hhmmss + " " + message);
            fileWriter.newLine();
            fileWriter.flush();
        } catch (Throwable e) {
            Log.i("debug", "Failed to write to sdCard");
            e.printStackTrace();
        } finally {
            try {
                fileWriter.close();
            } catch (Throwable e) {
                Log.i("debug", "Failed to close the stream");
                e.printStackTrace();
            }
        }
    }
}
