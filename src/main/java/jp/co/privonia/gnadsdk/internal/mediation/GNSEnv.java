package jp.co.privonia.gnadsdk.internal.mediation;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import jp.co.privonia.gnadsdk.common.GNAdLogger;

/**
 * Process-wide settings, read from manifest meta-data, that switch test mode, test base URLs,
 * connection type and crash reporting.
 */
public class GNSEnv {
	public static final String	TAG									= "Env";

	/** test_mode ON (true) */
	public static final boolean	TEST_MODE_TRUE						= true;
	/** test_mode OFF (false) */
	public static final boolean	TEST_MODE_FALSE						= false;
	/** 本番接続 */
	public static final boolean	ADNW_TEST_MODE_FALSE				= false;
	/** テスト接続 */
	public static final boolean	ADNW_TEST_MODE_TRUE					= true;
	/** ネットワーク種別： Wifi */
	public static final String	CONNECTION_TYPE_WIFI				= "wifi";
	/** ネットワーク種別： imt */
	public static final String	CONNECTION_TYPE_IMT					= "imt";

	/**
	 * The name of the &lt;meta-data&gt; data value attribute to specify the
	 * boolean {@link #mTestMode test_mode} of SDK.<br>
	 * false: off, true: on
	 */
	private static final String	META_DATA_TEST_MODE					= "jp.co.privonia.gnadsdk.internal.mediation.gnsenv.test_mode";
	private static final String	META_DATA_TEST_SDK_BASE_URL			= "jp.co.privonia.gnadsdk.internal.mediation.gnsenv.test_sdk_base_url";
	private static final String	META_DATA_TEST_NAD_SDK_BASE_URL		= "jp.co.privonia.gnadsdk.internal.mediation.gnsenv.test_nad_sdk_base_url";

	/**
	 * The name of the &lt;meta-data&gt; data value attribute to specify the
	 * boolean {@link #mAdnwTestMode adnw_test_mode} of SDK.<br>
	 * false: off, true: on
	 */
	private static final String	META_DATA_ADNW_TEST_MODE			= "jp.co.privonia.gnadsdk.internal.mediation.gnsenv.adnw_test_mode";
	private static final String	META_DATA_CONNECTION_TYPE			= "jp.co.privonia.gnadsdk.internal.mediation.gnsenv.connection_type";

	/**
	 * The name of the &lt;meta-data&gt; data value attribute to specify the
	 * boolean {@link #mCrashReportingEnabled logenabled} of SDK.<br>
	 * false: off, true: on
	 */
	private static final String	META_DATA_CRASH_REPORTING_ENABLED	= "jp.co.privonia.gnadsdk.internal.logreporter.logenabled";
	/**
	 * The name of the &lt;meta-data&gt; data value attribute to specify the
	 * boolean {@link #mCrashReportingTestMode test_mode} of SDK.<br>
	 * false: off, true: on
	 */
	private static final String	META_DATA_CRASH_REPORTING_TEST_MODE	= "jp.co.privonia.gnadsdk.internal.logreporter.test_mode";

	private static GNSEnv		mInstance							= null;

	private boolean				mTestMode							= TEST_MODE_FALSE;
	private boolean				mAdnwTestMode						= ADNW_TEST_MODE_FALSE;

	private String				mConnectionType;
	private String				mTestSdkBaseUrl;
	private String				mTestNadSdkBaseUrl;

	private boolean				mCrashReportingEnabled				= true;
	private boolean				mCrashReportingTestMode				= false;

	/**
	 * Lazily creates the single instance; synchronized so concurrent first calls still share one
	 * object.
	 */
	public synchronized static GNSEnv getInstance() {
		if (mInstance == null) {
			mInstance = new GNSEnv();
		}
		return mInstance;
	}

	public boolean getAdnwTestMode() {
		return mAdnwTestMode;
	}

	public String getConnectionType() {
		return mConnectionType;
	}

	public boolean getCrashReportingEnabled() {
		return mCrashReportingEnabled;
	}

	public boolean getCrashReportingTestMode() {
		return mCrashReportingTestMode;
	}

	public boolean getTestMode() {
		return mTestMode;
	}

	public String getTestNadSdkBaseUrl() {
		return mTestNadSdkBaseUrl;
	}

	public String getTestSdkBaseUrl() {
		return mTestSdkBaseUrl;
	}

	public GNSEnv setAdnwTestMode(boolean adnwTestMode) {
		mAdnwTestMode = adnwTestMode;
		return this;
	}

	/**
	 * Null or empty input is ignored, so an earlier connection type is kept.
	 */
	public GNSEnv setConnectionType(String connectionType) {
		if (connectionType != null && connectionType.length() > 0) {
			mConnectionType = connectionType;
		}
		return this;
	}

	public GNSEnv setCrashReportingEnabled(boolean crashReportingEnabled) {
		mCrashReportingEnabled = crashReportingEnabled;
		return this;
	}

	public GNSEnv setCrashReportingTestMode(boolean crashReportingTestMode) {
		mCrashReportingTestMode = crashReportingTestMode;
		return this;
	}

	/**
	 * Only keys present in the meta-data are applied; absent keys leave current values untouched.
	 * A null ctx or a missing package leaves everything as it was.
	 */
	public GNSEnv setManifestMetaData(Context ctx) {
		if (ctx != null) {
			try {
				GNAdLogger logger = GNAdLogger.getInstance();
				logger.debug(TAG,
						"GNSEnv setManifestMetaData()");
				final ApplicationInfo applicationInfo = ctx.getPackageManager()
						.getApplicationInfo(ctx.getPackageName(),
								PackageManager.GET_META_DATA);
				if (applicationInfo.metaData != null) {
					logger.debug(
							TAG,
							"GNSEnv setManifestMetaData() metaData exists");
					// The default passed to getBoolean only applies when the stored value is not a
					// boolean.
					if (applicationInfo.metaData
							.containsKey(META_DATA_TEST_MODE)) {
						setTestMode(applicationInfo.metaData.getBoolean(
								META_DATA_TEST_MODE, TEST_MODE_FALSE));
						logger.debug("Env", "gnsenv.test_mode="
								+ getTestMode());
					}
					if (applicationInfo.metaData
							.containsKey(META_DATA_TEST_SDK_BASE_URL)) {
						setTestSdkBaseUrl(applicationInfo.metaData
								.getString(META_DATA_TEST_SDK_BASE_URL));
						logger.debug("Env", "gnsenv.test_sdk_base_url="
								+ getTestSdkBaseUrl());
					}
					if (applicationInfo.metaData
							.containsKey(META_DATA_TEST_NAD_SDK_BASE_URL)) {
						setTestNadSdkBaseUrl(applicationInfo.metaData
								.getString(META_DATA_TEST_NAD_SDK_BASE_URL));
						logger.debug("Env", "gnsenv.test_nad_sdk_base_url="
								+ getTestNadSdkBaseUrl());
					}
					if (applicationInfo.metaData
							.containsKey(META_DATA_ADNW_TEST_MODE)) {
						setAdnwTestMode(applicationInfo.metaData.getBoolean(
								META_DATA_ADNW_TEST_MODE, ADNW_TEST_MODE_FALSE));
						logger.debug("Env", "gnsenv.adnw_test_mode="
								+ getAdnwTestMode());
					}
					if (applicationInfo.metaData
							.containsKey(META_DATA_CONNECTION_TYPE)) {
						setConnectionType(applicationInfo.metaData
								.getString(META_DATA_CONNECTION_TYPE));
						logger.debug("Env", "gnsenv.connection_type="
								+ getConnectionType());
					}
					// When present but not a boolean, this key falls back to true, the same as the
					// field default.
					if (applicationInfo.metaData
							.containsKey(META_DATA_CRASH_REPORTING_ENABLED)) {
						setCrashReportingEnabled(applicationInfo.metaData
								.getBoolean(META_DATA_CRASH_REPORTING_ENABLED,
										true));
						logger.debug(
								"Env",
								"logreporter.logenabled="
										+ getCrashReportingEnabled());
					}
					// When present but not a boolean, this key falls back to true, even though the
					// field starts as false.
					if (applicationInfo.metaData
							.containsKey(META_DATA_CRASH_REPORTING_TEST_MODE)) {
						setCrashReportingTestMode(applicationInfo.metaData
								.getBoolean(
										META_DATA_CRASH_REPORTING_TEST_MODE,
										true));
						logger.debug(
								"Env",
								"logreporter.test_mode="
										+ getCrashReportingTestMode());
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return this;
	}

	/**
	 * SDK の {@link #mTestMode test_mode} を設定します。<br>
	 * {@link #TEST_MODE_FALSE} で {@link #mTestMode test_mode}={@link #TEST_MODE_FALSE false}（無効）。<br>
	 * {@link #TEST_MODE_TRUE} で {@link #mTestMode test_mode}={@link #TEST_MODE_TRUE true}（有効）。<br>
	 * 指定しなければ {@link #mTestMode} = {@link #TEST_MODE_FALSE}。
	 * 
	 * @param testMode test_mode の値。
	 * @return このクラスのインスタンス。
	 */
	public GNSEnv setTestMode(boolean testMode) {
		mTestMode = testMode;
		return this;
	}

	/**
	 * SDK の {@link #mTestSdkBaseUrl} を設定します。（テスト用）<br>
	 * null または空文字の場合は変更しません。<br>
	 * 指定しなければ {@link #mTestSdkBaseUrl} は null。
	 * 
	 * @param testSdkBaseUrl (String)
	 * @return このクラスのインスタンス。
	 */
	public GNSEnv setTestSdkBaseUrl(String testSdkBaseUrl) {
		if (testSdkBaseUrl != null && testSdkBaseUrl.length() > 0) {
			mTestSdkBaseUrl = testSdkBaseUrl;
		}
		return this;
	}

	/**
	 * SDK の {@link #mTestNadSdkBaseUrl} を設定します。（テスト用）<br>
	 * null または空文字の場合は変更しません。<br>
	 * 指定しなければ {@link #mTestNadSdkBaseUrl} は null。
	 * 
	 * @param testNadSdkBaseUrl (String)
	 * @return このクラスのインスタンス。
	 */
	public GNSEnv setTestNadSdkBaseUrl(String testNadSdkBaseUrl) {
		if (testNadSdkBaseUrl != null && testNadSdkBaseUrl.length() > 0) {
			mTestNadSdkBaseUrl = testNadSdkBaseUrl;
		}
		return this;
	}

}
