/*
 * Keeps up to ten crash log strings in first-in, first-out order. They are mirrored into a private
 * SharedPreferences file as one JSON array. The list is loaded once, when the singleton is
 * created, and every change rewrites the whole array. The crash handler appends to it, and the
 * connection manager's loop takes from the front.
 */
package jp.co.privonia.gnadsdk.internal.logreporter;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

class GNSPreference {
    private static final String PREFERENCE_FILE_NAME = "privonia_crashlogs.dat";
    private static final String KEY_LOGS = "GN_KEY_LOGS";
    private static final int MAX_LOGS = 10;

    private SharedPreferences mPreferences;
    private ArrayList<String> mLogList;

    private static GNSPreference sInstance;

    private GNSPreference(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        mLogList = new ArrayList<>();

        try {
            // When the key is missing or its value is not a JSON array, the JSONException is
            // swallowed and the list starts empty.
            JSONArray savedLogs = new JSONArray(mPreferences.getString(KEY_LOGS, ""));
            for (int i = 0; i < savedLogs.length(); i++) {
                mLogList.add(String.valueOf(savedLogs.get(i)));
            }
        } catch (JSONException e) {
            //ignore
        }
    }

    static synchronized GNSPreference getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GNSPreference(context);
        }
        return sInstance;
    }

    private void saveLogs() {
        JSONArray logs = new JSONArray();
        for (String log : mLogList) {
            logs.put(log);
        }

        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(KEY_LOGS, String.valueOf(logs));
        // commit() writes to disk before it returns, so a log stored by the crash handler outlives
        // the process. The in-memory list is the source of truth for getLogCount and getLog.
        editor.commit();
    }

    /**
     * ログをJSON形式で保存する。上限(MAX_LOGS件）を超えた場合、最古のログを消して最新ログを保存する
     */
    void addLog(String mLog) {
        // Null and empty strings are dropped before the size check, so they never push out an
        // older log.
        if(mLog == null || mLog.equals("")) {
            return;
        }

        // Example: with ten logs stored, adding an eleventh removes index 0, the oldest, so the
        // size stays at ten.
        if (mLogList.size() >= MAX_LOGS) {
            mLogList.remove(0);
        }
        mLogList.add(mLog);
        saveLogs();
    }

    void clearLog() {
        mLogList.clear();
        saveLogs();
    }

    /**
     * Removes the oldest log and persists the shorter list before returning it, so the log leaves
     * the disk before its send completes; a failed send puts it back through addLog.
     */
    String getLog() {
        if(mLogList.isEmpty()) {
            return null;
        }
        String firstLog = mLogList.get(0);
        mLogList.remove(0);
        saveLogs();
        return firstLog;
    }

    int getLogCount() {
        return mLogList.size();
    }

    /**
     * Each stored log is followed by a newline; an empty store gives an empty string.
     */
    String showLogs() {
        StringBuilder sb = new StringBuilder();
        for(String log : mLogList) {
            sb.append(log).append("\n");
        }
        return sb.toString();
    }
}
