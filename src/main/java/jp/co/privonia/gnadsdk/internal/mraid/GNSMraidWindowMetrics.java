/*
 * Measures where the ad WebView sits on screen and how large the usable display is, converting
 * each to dp with GNUtil. Callers run setCurrentPosition or setRealDisplaySize first, then read
 * the result through getters that return this object's internal arrays and Point, so later
 * measurements overwrite what earlier readers hold.
 */
package jp.co.privonia.gnadsdk.internal.mraid;

import android.content.Context;
import android.graphics.Insets;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.Size;
import android.view.Display;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.webkit.WebView;

import jp.co.privonia.gnadsdk.common.GNUtil;

public class GNSMraidWindowMetrics {

    private WebView mWebView;
    private Context mContext;
    private WindowManager mWindowManager;
    /**
     * Px size written only by the pre-API-30 path.
     */
    private Point mRealDisplaySize = new Point();
    private Point mRealDisplaySizeDp = new Point();

    private int[] mCurrentPosition=new int[4];
    private int[] mCurrentPositionDp = new int[4];

    public GNSMraidWindowMetrics(Context context,WebView webView) {
        mWebView = webView;
        mContext = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Records screen-space left and top from getLocationOnScreen plus the view's width and height
     * in px, then the same four values in dp.
     */
    public void setCurrentPosition(){

        int[] currentPosition = new int[2];
        mWebView.getLocationOnScreen(currentPosition);

        mCurrentPosition[0] = currentPosition[0];
        mCurrentPosition[1] = currentPosition[1];
        mCurrentPosition[2] = mWebView.getWidth();
        mCurrentPosition[3] = mWebView.getHeight();

        mCurrentPositionDp[0] = GNUtil.convertPxToDpInt(mCurrentPosition[0],mContext);
        mCurrentPositionDp[1] = GNUtil.convertPxToDpInt(mCurrentPosition[1],mContext);
        mCurrentPositionDp[2] = GNUtil.convertPxToDpInt(mCurrentPosition[2],mContext);
        mCurrentPositionDp[3] = GNUtil.convertPxToDpInt(mCurrentPosition[3],mContext);
    }

    /**
     * Returns the px array that setCurrentPosition rewrites in place.
     */
    public int[] getCurrentPositionRect() {
        return mCurrentPosition;
    }

    public int[] getCurrentPositionDp() {
        return mCurrentPositionDp;
    }


    public void setRealDisplaySize() {
        // On API 30 and up the size is the current window bounds minus navigation bar and display
        // cutout insets, counted even when hidden; e.g. bounds 1080x2400 with 80 top and 120
        // bottom gives 1080x2200 px before dp conversion. Older APIs, or a missing WindowManager,
        // take the Display path.
        if(null != mWindowManager && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            WindowMetrics windowMetrics = mWindowManager.getCurrentWindowMetrics();
            WindowInsets windowInsets = windowMetrics.getWindowInsets();
            Insets insets = windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.navigationBars() | WindowInsets.Type.displayCutout());
            int insetsWidth = insets.right + insets.left;
            int insetsHeight = insets.top + insets.bottom;
            Rect rectBounds = windowMetrics.getBounds();
            Size displayRealSize = new Size(rectBounds.width() - insetsWidth, rectBounds.height() - insetsHeight);

            mRealDisplaySizeDp.x = GNUtil.convertPxToDpInt(displayRealSize.getWidth(),mContext);
            mRealDisplaySizeDp.y = GNUtil.convertPxToDpInt(displayRealSize.getHeight(),mContext);
        } else {
            // With no WindowManager the display is null and mRealDisplaySizeDp keeps its previous
            // values, 0,0 at first.
            setRealDisplaySizeDeprecation(getDisplayDeprecation());
        }
    }
    public Display getDisplayDeprecation(){
        if(null != mWindowManager){
            Display display =  mWindowManager.getDefaultDisplay();
            return display;
        }
        return null;
    }

    public Point getRealDisplaySizeDp(){
        return mRealDisplaySizeDp;
    }

    public void setRealDisplaySizeDeprecation(Display display) {

        if(null != display) {
            // Display.getSize fills the px point used for the dp conversion below.
            display.getSize(mRealDisplaySize);

            mRealDisplaySizeDp.x  = GNUtil.convertPxToDpInt(mRealDisplaySize.x,mContext);
            mRealDisplaySizeDp.y  = GNUtil.convertPxToDpInt(mRealDisplaySize.y, mContext);
        }
    }

}
