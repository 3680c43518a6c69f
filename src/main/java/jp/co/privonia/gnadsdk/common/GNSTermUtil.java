/*
 * Static helpers that read device and app details from an Android Context: the app's URL-encoded
 * display name, the SIM operator code, the lower-cased package name and the full display size.
 * getApnm builds on getPkgnm, and getDisplaySize picks the display lookup by API level before
 * querying it.
 */
package jp.co.privonia.gnadsdk.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;

public class GNSTermUtil {
	
	private static GNSLocation	location = null;
	
	/**
	 * 取得APPNM
	 *
	 * @param context Context
	 * @return APPNM
	 */
	public static String getApnm(Context context) {
		String pkgnm = getPkgnm(context);
		PackageManager pm = context.getPackageManager();
		ApplicationInfo ai = null;
		try {
			ai = pm.getApplicationInfo(pkgnm, 0);
		} catch (PackageManager.NameNotFoundException e) {
			// don't care
		}
		// If the package manager has no entry, falls back to the part of the package name after
		// its last dot, e.g. "com.example.app" gives "app"; a name without a dot is kept whole
		// because lastIndexOf returns -1.
		String apnm = (ai != null) ? (String)pm.getApplicationLabel(ai) : (pkgnm == null) ? "" : (pkgnm.length() > 0) ? pkgnm.substring(pkgnm.lastIndexOf(".") + 1) : "";
		
		String enc_apnm = "";
		try {
			// Encoded as form data, so spaces become "+" and non-ASCII characters become percent
			// escapes; if encoding fails, the result stays empty.
			enc_apnm = URLEncoder.encode(apnm, "utf-8");
		} catch (UnsupportedEncodingException e) {
			// don't care
		}
		enc_apnm = (enc_apnm == null) ? "" : (enc_apnm.length() > 0) ? enc_apnm : "";
		return enc_apnm;
	}
	
	/**
	 * 取得通信事業者コード
	 *
	 * @param context Context
	 * @return 通信事業者コード
	 */
	public static String	getCarrier(Context context) {
		TelephonyManager	telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		// TelephonyManager reports this as the MCC+MNC of the SIM's operator.
		return telManager.getSimOperator();
	}


	/**
	 * デフォルトディスプレイ取得(旧API)
	 *
	 * @param context Context
	 * @return デフォルトディスプレイ
	 */
	private static Display getDisplayDeprecation(Context context) {
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay();
	}
	
	/**
	 * 画面解像度取得
	 *
	 * @param context Context
	 * @return 画面解像度
	 */
	@TargetApi(Build.VERSION_CODES.R)
	public static Point getDisplaySize(Context context) {
		Display disp;
		// API 30 and later read the display from the Context; older versions fall back to the
		// WindowManager default display.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			disp = context.getDisplay();
		} else {
			disp = getDisplayDeprecation(context);
		}
		Point size = new Point();
		try {
			Class[] paramTypes = new Class[1];
			paramTypes[0] = Point.class;
			Class cls = Display.class;
			// getRealSize is looked up and called by reflection and fills size in place; if either
			// step fails, the trace is printed and a 0 x 0 Point is returned.
			Method method = cls.getMethod("getRealSize", paramTypes);
			Object[] params = new Object[1];
			params[0] = size;
			method.invoke(disp, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}
	
	/**
	 * 取得パッケージ名
	 *
	 * @param context Context
	 * @return パッケージ名
	 */
	public static String getPkgnm(Context context) {
		// getApnm looks up the application by this lower-cased value, so the lower-casing also
		// decides what that lookup finds.
		return context.getPackageName().toLowerCase();	
	}

}
