/*
 * A lazily created, process-wide logger that writes every message under one Android log tag, with
 * the caller's tag in brackets before the text. It filters by a priority that defaults to INFO and
 * can be set in code or through manifest meta-data.
 */
package jp.co.privonia.gnadsdk.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Process-wide SDK logger. Messages below the priority are dropped; the debug_* variants are
 * written only while the priority is at DEBUG or lower.
 */
public class GNAdLogger {
	private static final String TAG = "GNAdSDK";
	private static final String META_DATA_PRIORITY = "jp.co.privonia.gnadsdk.common.gnadlogger.priority";

	private static GNAdLogger mInstance;

	private int mPriority = Log.INFO;

	/**
	 * Synchronized so concurrent first calls still share one instance.
	 */
	public synchronized static GNAdLogger getInstance() {
		if (mInstance == null) {
			mInstance = new GNAdLogger();
		}
		return mInstance;
	}

	public int getPriority() {
		return mPriority;
	}

	public void setPriority(int priority) {
		mPriority = priority;
	}

	/**
	 * Reads the priority from the manifest meta-data when it is present there.
	 */
	public void setManifestMetaData(Context context) {
		if (context == null) {
			return;
		}
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// Only an explicit meta-data key changes the priority; otherwise, or when the package
			// cannot be found, the current priority stays.
			if (info.metaData != null && info.metaData.containsKey(META_DATA_PRIORITY)) {
				setPriority(info.metaData.getInt(META_DATA_PRIORITY, mPriority));
			}
		} catch (PackageManager.NameNotFoundException e) {
			// keeps the current priority
		}
	}

	private void write(int level, String tag, String message) {
		// Levels are the android.util.Log constants: at priority WARN, i is dropped while w and e
		// are written.
		if (level >= mPriority) {
			Log.println(level, TAG, "[" + tag + "] " + message);
		}
	}

	private void writeDebug(int level, String tag, String message) {
		// The message's own level plays no part here: debug_e is dropped at priority INFO, and
		// every debug variant is written at DEBUG or VERBOSE.
		if (mPriority <= Log.DEBUG) {
			Log.println(level, TAG, "[" + tag + "] " + message);
		}
	}

	public void debug(String tag, String message) {
		writeDebug(Log.DEBUG, tag, message);
	}

	public void debug_i(String tag, String message) {
		writeDebug(Log.INFO, tag, message);
	}

	public void debug_w(String tag, String message) {
		writeDebug(Log.WARN, tag, message);
	}

	public void debug_e(String tag, String message) {
		writeDebug(Log.ERROR, tag, message);
	}

	public void i(String tag, String message) {
		write(Log.INFO, tag, message);
	}

	public void w(String tag, String message) {
		write(Log.WARN, tag, message);
	}

	public void w(String tag, String message, Throwable error) {
		// The throwable's stack trace is appended to the message after a space.
		write(Log.WARN, tag, message + " " + Log.getStackTraceString(error));
	}

	public void e(String tag, String message) {
		write(Log.ERROR, tag, message);
	}
}
