/*
 * Pushes MRAID state into an ad WebView by loading javascript: URLs that call functions on
 * window.mraidbridge, with position and display size in dp taken from GNSMraidWindowMetrics. One
 * status field gates every bridge call: while it is NONE nothing is sent, so notifyWebViewStatus
 * must move it off NONE before other notifications reach the page.
 */
package jp.co.privonia.gnadsdk.internal.mraid;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import jp.co.privonia.gnadsdk.common.GNAdLogger;

import org.json.JSONObject;

public class GNSMraid {

    final private String TAG = "GNSMraid";

    /**
     * Bound to the main looper so posted work runs on the UI thread, where WebView.loadUrl must be
     * called; the other public methods call loadUrl directly and need the caller to be on that
     * thread already.
     */
    final private Handler mMraidHandler = new Handler(Looper.getMainLooper());
    private String mWebViewTAG;
    private WebView mWebView;
    private Context mContext;
    private GNAdLogger mLog;

    private GNSMraid mGNMraid;
    /**
     * A webViewTag of "ad1" gives "ad1>GNSMraid".
     */
    public String getTag(){
        return mWebViewTAG + ">" +TAG;
    }
    private GNSMraidWindowMetrics mGNMraidWindowMetrics;

    public enum WebViewStatus{
        NONE,
        LOADING,
        DEFAULT,
        RESIZED,
        EXPANDED,
        HIDDEN,
    }
    /**
     * Starts as NONE and changes only through notifyWebViewStatus.
     */
    private WebViewStatus mWebViewStatus;
    public WebViewStatus getWebViewStatus(){
        return mWebViewStatus;
    }
    public GNSMraid(Context context,WebView webView,GNAdLogger gnadLogger,String webViewTag){
        mWebView = webView;
        mContext = context;
        mGNMraid = this;
        mLog = gnadLogger;
        mWebViewStatus = WebViewStatus.NONE;
        mGNMraidWindowMetrics = new GNSMraidWindowMetrics(context,webView);
        mWebViewTAG = webViewTag;
    }

    /**
     * Max size and the ready event are sent only if the status was already off NONE before this
     * runs; the DEFAULT update then lets the position call through.
     */
    public void notifyAllDefaultMraidProperty(){
        mMraidHandler.post(new Runnable() {
            @Override
            public void run() {
                mGNMraid.notifyMaxSize();
                mGNMraid.notifyReadyEvent();
                mGNMraid.notifyWebViewStatus(WebViewStatus.DEFAULT);
                mGNMraid.notifyCurrentPosition();
            }
        });
    }

    /**
     * Refers to the metrics object's own array, so its contents change with the next measurement.
     */
    private int[] mCurrentPositionDp=new int[4];
    /**
     * Last position sent, kept as a separate array and copied element by element so the next
     * measurement cannot overwrite it.
     */
    private int[] mPreviousPositionDp = new int[4];
    public void notifyCurrentPosition(){
        mGNMraidWindowMetrics.setCurrentPosition();
        mCurrentPositionDp = mGNMraidWindowMetrics.getCurrentPositionDp();

        // 0,0,0,0はrendr時
        if(mPreviousPositionDp[0] == mCurrentPositionDp[0] && mPreviousPositionDp[1] == mCurrentPositionDp[1] && mPreviousPositionDp[2] == 0 && mPreviousPositionDp[2] == mCurrentPositionDp[2] && mPreviousPositionDp[3] == 0 && mPreviousPositionDp[3] == mCurrentPositionDp[3] ) {
            // Returns only when x and y match the last sent values and width and height are 0 both
            // before and now, e.g. 10,20,0,0 twice; any other case is sent again.
            return;
        }
        mPreviousPositionDp[0] = mCurrentPositionDp[0];
        mPreviousPositionDp[1] = mCurrentPositionDp[1];
        mPreviousPositionDp[2] = mCurrentPositionDp[2];
        mPreviousPositionDp[3] = mCurrentPositionDp[3];
        // Sent as x,y,width,height in dp, e.g. setCurrentPosition(0,120,320,50).
        notifyMraidProperty("setCurrentPosition",mPreviousPositionDp[0] + "," + mPreviousPositionDp[1] + "," +  mPreviousPositionDp[2]+ "," + mPreviousPositionDp[3]);
    }

    public void notifyIsViewable(Boolean isViewable){
        notifyMraidProperty("setIsViewable",isViewable.toString());
    }


    public void notifyMaxSize(){
        mGNMraidWindowMetrics.setRealDisplaySize();
        Point maxSizeDE = mGNMraidWindowMetrics.getRealDisplaySizeDp();
        if(null != maxSizeDE) {
            notifyMraidProperty("setMaxSize",maxSizeDE.x + "," + maxSizeDE.y); // density_independent
        }
    }

    public void notifyReadyEvent(){
        notifyMraidMethod("notifyReadyEvent");
    }

    public void notifyMraidMethod(String method){
        if(mWebViewStatus != WebViewStatus.NONE){
            mLog.i(getTag(),"javascript:window.mraidbridge."+method +"();");
            mWebView.loadUrl("javascript:window.mraidbridge."+method +"();");
        }
    }

    /**
     * The argument string is inserted into the script as is, so callers format it as JavaScript,
     * e.g. "320,50" or a quoted string.
     */
    public void notifyMraidProperty(String method,String argsString){
        if(mWebViewStatus != WebViewStatus.NONE){
            mLog.i(getTag(),"javascript:window.mraidbridge." + method +"(" + argsString + ");");
            mWebView.loadUrl("javascript:window.mraidbridge." +  method +"(" + argsString + ");");
        }
    }

    public void notifyWebViewStatus(WebViewStatus status){
        // Stored before sending so setState passes the NONE gate; passing NONE closes the gate and
        // sends nothing, since no string matches.
        mWebViewStatus = status;
        String statusString=null;
        if(status == WebViewStatus.LOADING){
            statusString = "loading";
        } else if (status == WebViewStatus.DEFAULT) {
            statusString = "default";
        } else if (status == WebViewStatus.RESIZED) {
            statusString = "resized";
        } else if (status == WebViewStatus.EXPANDED) {
            statusString = "expanded";
        } else if (status == WebViewStatus.HIDDEN) {
            statusString = "hidden";
        }
        if(statusString!=null) {
            // JSONObject.quote wraps the value in double quotes, giving a JavaScript string
            // literal such as setState("default").
            notifyMraidProperty("setState", JSONObject.quote(statusString));
        }
    }
}
