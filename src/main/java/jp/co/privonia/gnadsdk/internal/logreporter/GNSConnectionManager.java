/*
 * Uploads crash logs kept in the preference store to a collection endpoint. The constructor runs
 * once, through getInstance. If stored logs exist and crash reporting is enabled, it starts a
 * background loop. Each pass of that loop waits, takes the oldest log out of the store and passes
 * it to sendCrashLogToServer. Each send runs a connection task on its own thread, and the task's
 * callback updates failures or breakflag, which the loop reads before each pass.
 */
package jp.co.privonia.gnadsdk.internal.logreporter;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import jp.co.privonia.gnadsdk.common.GNAdLogger;
import jp.co.privonia.gnadsdk.internal.mediation.GNSEnv;

/**
 * クライアントで蓄えたログを送信するクラス
 */
class GNSConnectionManager {
    private final static String DESTINATION_URL = "https://sdklog.ads.example/androidCrashReport";
    private final static String TEST_DESTINATION_URL = "https://sdklog-test.ads.example/androidCrashReport";
    private final static String TAG = "GNSConnectionManager";

    private static GNSConnectionManager sInstance;

    private GNSPreference mStoredLogs;
    private GNAdLogger mLogger;
    private GNSEnv mGnsEnv;

    /**
     * Counts responses with code 400. It is never reset, so once it reaches FAILURE_LIMIT the
     * drain loop of this instance stops for good.
     */
    private int failures = 0;
    private boolean breakflag = false;
    final int FAILURE_LIMIT = 5;
    final int INTERVAL_MS = 5000;

    private GNSConnectionManager(Context context) {

        mGnsEnv = GNSEnv.getInstance();
        mGnsEnv.setManifestMetaData(context);
        mLogger = GNAdLogger.getInstance();
        mStoredLogs = GNSPreference.getInstance(context);

        mLogger.debug(TAG, "StoredLogs=" + mStoredLogs.getLogCount());
        mLogger.debug(TAG, "GnsEnv=" + mGnsEnv.getCrashReportingEnabled());
        // Both conditions are read only here, so logs stored later in the same process wait for a
        // new instance, and getInstance makes only one.
        if (mStoredLogs.getLogCount() > 0 && mGnsEnv.getCrashReportingEnabled()) {
            mLogger.debug(TAG, "thread start");
            Thread thread = new Thread(sendCrashLogFromPreferenceToServer);
            thread.start();
        }
    }

    static synchronized GNSConnectionManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GNSConnectionManager(context);
        }
        return sInstance;
    }

    private Runnable sendCrashLogFromPreferenceToServer = new Runnable() {
        @Override
        public void run() {
            breakflag = false;
            // Sends are not awaited: after each 5000 ms pause the next log is taken, so a failure
            // or breakflag set by a callback only counts at the next check.
            while (mStoredLogs.getLogCount() > 0 && failures < FAILURE_LIMIT && !breakflag) {
                try {
                    // intervalバッファ
                    TimeUnit.MILLISECONDS.sleep(INTERVAL_MS);
                } catch (InterruptedException e) {
                    // ignore
                }
                String log = mStoredLogs.getLog();
                sendCrashLogToServer(log);
            }

        }
    };

    /**
     * 例外ログをGNSに送信する
     *
     * @param log 保存されたログ
     */
    void sendCrashLogToServer(final String log) {
        try {
            GNSConnectionTask task = new GNSConnectionTask();
            task.setLogString(log);
            if (mGnsEnv.getCrashReportingTestMode()) {
                task.setDestinationUrl(TEST_DESTINATION_URL);
            } else {
                task.setDestinationUrl(DESTINATION_URL);
            }

            task.ThreadWithCallback(new GNSConnectionTask.CallbackInterface() {
                public void callback() {
                    final int responseCode = task.getStatus();
                    mLogger.debug(TAG, "callback responseCode=" + responseCode);

                    // For 200 the log stays removed. For 400 it is also dropped, but one failure
                    // is counted. Any other code, including -1 when the request threw, puts the
                    // log back at the newest end and stops the loop.
                    if(responseCode == 200 || responseCode == 400) {


                        if(responseCode==500){
                            breakflag = true;
                            return;
                        }

                        if (responseCode != 200) {
                            failures++;
                        }
                    } else {
                        //保存
                        mStoredLogs.addLog(log);
                        breakflag = true;
                    }
                }
            });
            Thread thread = new Thread(task);
            thread.start();
        } catch (Exception e) {
            mLogger.e(TAG, "ignore=" + e.getMessage());
        }
    }
}
