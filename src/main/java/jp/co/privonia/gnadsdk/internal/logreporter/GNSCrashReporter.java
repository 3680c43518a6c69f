/*
 * Installs a process-wide uncaught exception handler that turns crashes into JSON crash logs and
 * stores them, so they can be uploaded on a later start. startCrashReporting creates the singleton
 * and registers the handler. The constructor also creates the connection manager, which may start
 * sending logs left by earlier runs. The advertising ID is read on a background thread and the
 * user agent on the main looper, so either may still be empty when an early crash is logged. The
 * handler wraps the default handler that existed at construction and hands each crash on to it.
 */
package jp.co.privonia.gnadsdk.internal.logreporter;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.co.privonia.gnadsdk.common.GNAdLogger;
import jp.co.privonia.gnadsdk.common.GNSTermUtil;
import jp.co.privonia.gnadsdk.common.GNUtil;
import jp.co.privonia.gnadsdk.internal.mediation.GNSEnv;
import jp.co.privonia.gnadsdk.internal.mediation.GNSPrefUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GNSCrashReporter {
    private GNSConnectionManager mManager;
    /**
     * Held weakly, so get() returns null once the context has been collected.
     */
    private WeakReference<Context> mContext;
    private GNAdLogger mLogger;
    private ExceptionReportingHandler mHandler;
    private static GNSCrashReporter mInstance;

    private GNSEnv mGnsEnv;
    /**
     * Empty until getGaidTask finishes, and left empty when limit tracking is on; while it is
     * empty, the aaid field is left out of the log.
     */
    private String mAaid = "";
    private String mUa = "";

    private final static String TAG = "GNSCrashReporter";

    private static final String API_VER = "1.0.1";
    private static final String OS = "Android";

    private GNSCrashReporter(Context context) {
        mContext = new WeakReference<>(context);
        mLogger = GNAdLogger.getInstance();
        mLogger.setManifestMetaData(context);

        mGnsEnv = GNSEnv.getInstance();
        mGnsEnv.setManifestMetaData(context);

        mHandler = new ExceptionReportingHandler();

        mManager = GNSConnectionManager.getInstance(context);

        new Thread(getGaidTask).start();

        // Posted rather than run inline, so mUa stays empty until the main looper reaches this
        // task.
        new Handler(mContext.get().getMainLooper())
                .post(new Runnable() {
                    @Override
                    public void run() {
                        if (mContext != null) {
                            mUa = GNUtil.getUA(mContext.get());
                        }
                    }
                });
    }

    /**
     * Returns the compact JSON text of the report. The time format gives local time down to
     * milliseconds, followed by the zone offset. A JSONException yields null, which the handler
     * treats as a reason to skip storing.
     */
    private String generateCrashLog(Throwable throwable) {
        String stackTrace;
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        stackTrace = sw.toString();

        Date now = new Date();
        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z");
        String time = simpleDateFormat.format(now);

        try {
            Context context = mContext.get();


            // The cause is put as an object, so its serialized value is its toString text; a
            // throwable without a cause gets JSON null.
            JSONObject jsonObject = new JSONObject();
            jsonObject
                    .put("api_ver", API_VER)
                    .put("os", OS)
                    .put("sdk_ver", "8.7.3")
                    .put("crash_name", throwable.getCause() == null ? JSONObject.NULL : throwable.getCause())
                    .put("crash_detail", throwable.getMessage())
                    .put("log", stackTrace)
                    .put("app_name", GNSTermUtil.getApnm(context))
                    .put("package_name", GNSTermUtil.getPkgnm(context))
                    .put("user_agent", mUa)
                    .put("model", Build.DEVICE + " " + Build.MODEL)
                    .put("crash_time", time);

            if (!mAaid.equals("")) {
                jsonObject.put("aaid", mAaid);
            }

            String log = jsonObject.toString();
            // The indented form is only for debug output; what is stored is the compact string
            // built above.
            mLogger.debug(TAG, "Created crash log:\n" + jsonObject.toString(4));

            return log;
        } catch (JSONException e) {
            return null;
        }
    }


    public static synchronized GNSCrashReporter getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new GNSCrashReporter(context);
        }
        return mInstance;
    }

    /**
     * The installed handler forwards to whatever handler was the default when this reporter was
     * constructed, not when it is registered.
     */
    private void registerExceptionHandler() {
        Thread.setDefaultUncaughtExceptionHandler(mHandler);
    }

    private class ExceptionReportingHandler implements Thread.UncaughtExceptionHandler {
        private Thread.UncaughtExceptionHandler defaultHandler;
        /**
         * Set by the first crash seen, before the enabled check. Any later crash, such as one
         * raised while reporting, goes straight to the previous handler.
         */
        private boolean caughtException;

        ExceptionReportingHandler() {
            caughtException = false;
            // Read before registerExceptionHandler installs this handler, so it holds the handler
            // that was in place beforehand.
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            if (caughtException) {
                //second caught by this,ignore
                mLogger.debug(TAG, "crash caused by handler, ignoring");
                defaultHandler.uncaughtException(t, e);
                return;
            }

            mLogger.debug(TAG, "crash detected.");
            caughtException = true;

            // With reporting disabled, the crash is forwarded without building a log.
            if (!mGnsEnv.getCrashReportingEnabled()) {
                defaultHandler.uncaughtException(t, e);
                return;
            }

            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            String stackTrace = sw.toString();

            // Only crashes whose stack trace mentions jp.co.privonia and does not mention Unity are
            // reported.
            if (!stackTrace.contains("jp.co.privonia") || stackTrace.contains("Unity") || stackTrace.contains("unity")) {
                mLogger.debug(TAG, "Crash suspected not to be caused by GNAdSDK, ignoring crash");
                defaultHandler.uncaughtException(t, e);
                return;
            }


            // Reached only for crashes that pass the filter above; a null result means JSON
            // building failed.
            String crashLog = generateCrashLog(e);
            if (crashLog == null) {
                mLogger.debug(TAG, "Error while generating log, calling default exception handler");
                defaultHandler.uncaughtException(t, e);
                return;
            }

            // Stored, not sent: the default handler usually ends the process right after, so a
            // request would not finish. The connection manager sends stored logs on the next start.
            GNSPreference.getInstance(mContext.get()).addLog(crashLog);
            mLogger.debug(TAG, "Calling default uncaught exception handler");
            defaultHandler.uncaughtException(t, e);
        }
    }

    private Runnable getGaidTask = new Runnable() {
        @Override
        public void run() {
            if (mContext != null) {
                // With limit tracking on, mAaid stays empty, so generateCrashLog omits the aaid
                // field.
                if (GNSPrefUtil.getGaidIsLimitTracking(mContext.get())) {
                    mAaid = "";
                } else {
                    mAaid = GNSPrefUtil
                            .getGaid(mContext.get());
                }
            }
        }
    };

    /**
     * The first call creates the reporter with the given context. Later calls reuse it and only
     * register its handler again.
     */
    public static void startCrashReporting(Context context) {
        GNSCrashReporter instance = GNSCrashReporter.getInstance(context);
        instance.registerExceptionHandler();
    }
}
