/*
 * Lays out a reward video ad inside this view: close and opt-out buttons on top, a header row with
 * icon and title, the VAST video player, a call-to-action button, and a hidden "Close Video?"
 * dialog over everything. initVideoPlayer creates every child once. load stores the ad. loadExec,
 * after the parent's load, arranges the views according to the ad's video ratio, fills in the
 * title and CTA text, and starts background image downloads whose bitmaps are set through a
 * main-looper handler. A close tap during playback pauses the video and shows the dialog, whose
 * buttons either resume playback or report the close to nativeVideoListener.
 */
package jp.co.privonia.gnadsdk.rewardvideo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Objects;

import jp.co.privonia.gnadsdk.common.GNAdLogger;
import jp.co.privonia.gnadsdk.common.GNUtil;
import jp.co.privonia.gnadsdk.internal.videoplayer.GNSVastVideoPlayerView;
import jp.co.privonia.gnadsdk.internal.videoplayer.GNSVideoPlayerIcon;
import jp.co.privonia.sdk.ads.nativead.GNNativeAd;
import jp.co.privonia.sdk.ads.nativead.GNSNativeVideoPlayerListener;
import jp.co.privonia.sdk.ads.nativead.GNSNativeVideoPlayerView;

/**
 * Video Player View of Reward Video Ad In charge of playback processing
 */
public class GNSRewardVideoPlayerView extends GNSNativeVideoPlayerView implements View.OnClickListener {

    private static final String TAG = GNSRewardVideoPlayerView.class.getSimpleName();

    /**
     * Only an ad whose videoRatio compares exactly equal to this value (Double.compare returns 0)
     * gets the portrait layout in setUpRewardVideoLayout; any other ratio, such as 0.5625 or 1.78,
     * takes the other branch.
     */
    private static double VIDEO_RATIO_9_16 = 0.56;

    /**
     * Text sizes are in sp and are applied with TypedValue.COMPLEX_UNIT_SP.
     */
    private static int TITLE_FONT_SIZE = 18;
    private static int CTA_BUTTON_TEXT_FONT_SIZE = 16;

    /**
     * ICON_SIZE, CTA_BUTTON_HEIGHT, CLOSE_BUTTON_SIZE and OPT_OUT_IMAGE_SIZE are in dp and are
     * turned into pixels by GNUtil.convertDpToPxInt where they are used.
     */
    private static int ICON_SIZE = 80;

    private static int CTA_BUTTON_HEIGHT = 40;

    private static int CLOSE_BUTTON_SIZE = 35;

    private static int OPT_OUT_IMAGE_SIZE = 14;

    private TextView mTitle;
    private ImageView mIcon;
    private ImageButton mCloseButton;
    private Button mCTAButton;
    /**
     * Set by load. The opt-out click handler, loadExec and setUpRewardVideoLayout read its URLs,
     * title, CTA text and video ratio.
     */
    private GNNativeAd mGNNativeAd;
    private ImageButton mOptOutButton;

    private RelativeLayout mWrapperLayout;
    private RelativeLayout mHeaderView;
    private RelativeLayout mVideoViewContainer;
    /**
     * The shorter side of the display in pixels, set in initVideoPlayer. It sizes the CTA in the
     * portrait layout and the video height in the other layout.
     */
    private double screenWidth;

    /**
     * Confirmation overlay that is shown when the user closes during playback. It is kept GONE
     * otherwise.
     */
    private GNSRewardAlertDialogView mDialogView;

    public GNSRewardVideoPlayerView(Context context) {
        super(context, null);
    }

    public GNSRewardVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GNSRewardVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Creates and attaches all child views to mWrapperLayout. Most of the positions given here are
     * placeholders, because setUpRewardVideoLayout replaces the layout params of the icon, title,
     * video and CTA once the ad's ratio is known.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected GNSNativeVideoPlayerView initVideoPlayer(Context context) {
        // Reads the system display metrics and takes the minimum of width and height, so the
        // result is the same in portrait and landscape. For example, 1080×2340 gives 1080.
        screenWidth = Math.min( android.content.res.Resources.getSystem().getDisplayMetrics().widthPixels,  android.content.res.Resources.getSystem().getDisplayMetrics().heightPixels);
        this.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
        log = GNAdLogger.getInstance();
        log.setManifestMetaData(context);

        mWrapperLayout = new RelativeLayout(context);
        mWrapperLayout.setId(View.generateViewId());
        this.addView(mWrapperLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        this.mCloseButton = new ImageButton(context);
        this.mCloseButton.setId(View.generateViewId());
        this.mCloseButton.setBackgroundColor(Color.TRANSPARENT);
        this.mCloseButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.mCloseButton.setImageBitmap(GNSVideoPlayerIcon.getBitmapClose());
        // During playback the close tap pauses and asks for confirmation through showDialog. When
        // the video is not playing, the close is reported at once.
        this.mCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoView.isPlaying()) {
                    showDialog();
                } else {
                    notifyVideoClose();
                }
            }
        });
        RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(GNUtil.convertDpToPxInt(CLOSE_BUTTON_SIZE, getContext()),
                GNUtil.convertDpToPxInt(CLOSE_BUTTON_SIZE, getContext()));
        closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeButtonParams.setMargins(0, GNUtil.convertDpToPxInt(5, getContext()), GNUtil.convertDpToPxInt(10, getContext()),
                GNUtil.convertDpToPxInt(5, getContext()));
        mWrapperLayout.addView(this.mCloseButton, closeButtonParams);

        mOptOutButton = new ImageButton(context);
        mOptOutButton.setId(View.generateViewId());
        mOptOutButton.setBackgroundColor(Color.TRANSPARENT);
        mOptOutButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mOptOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the ad's opt-out link with an ACTION_VIEW intent. Nothing happens when the
                // URL is null or empty.
                if (!TextUtils.isEmpty(mGNNativeAd.optout_url)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(mGNNativeAd.optout_url));
                    getContext().startActivity(intent);
                }
            }
        });
        RelativeLayout.LayoutParams optOutButtonParam = new RelativeLayout.LayoutParams(GNUtil.convertDpToPxInt(OPT_OUT_IMAGE_SIZE, getContext()), GNUtil.convertDpToPxInt(OPT_OUT_IMAGE_SIZE, getContext()));
        optOutButtonParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        optOutButtonParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        optOutButtonParam.setMargins(0, GNUtil.convertDpToPxInt(0, getContext()), GNUtil.convertDpToPxInt(0, getContext()),
                GNUtil.convertDpToPxInt(0, getContext()));
        mWrapperLayout.addView(mOptOutButton, optOutButtonParam);

        mHeaderView = new RelativeLayout(getContext());
        mHeaderView.setId(View.generateViewId());
        mWrapperLayout.addView(mHeaderView);
        RelativeLayout.LayoutParams headerViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Placing the header below the close button keeps the icon, title and (in the portrait
        // layout) the CTA from overlapping the top buttons.
        headerViewParams.addRule(RelativeLayout.BELOW, mCloseButton.getId());
        mHeaderView.setLayoutParams(headerViewParams);

        // Created here but only attached to mWrapperLayout in the non-portrait branch of
        // setUpRewardVideoLayout.
        mVideoViewContainer = new RelativeLayout(getContext());
        mVideoViewContainer.setId(View.generateViewId());

        mIcon = new ImageView(context);
        mIcon.setId(View.generateViewId());
        RelativeLayout.LayoutParams iconViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mHeaderView.addView(mIcon, iconViewParams);

        mTitle = new TextView(context);
        mTitle.setId(View.generateViewId());
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, TITLE_FONT_SIZE);
        mTitle.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
        mTitle.setGravity(Gravity.CENTER_VERTICAL);
        mTitle.setMaxLines(2);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams titleViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mHeaderView.addView(mTitle, titleViewParams);

        // The player is built only if the superclass has not already set videoView. Its own close
        // button is hidden and it is made non-clickable and disabled, so taps go through this
        // view's close button and CTA instead. setMuted(false) leaves sound on.
        if (videoView == null) {
            videoView = new GNSVastVideoPlayerView(context);
            videoView.setListener(videoPlayerListener);
            RelativeLayout.LayoutParams videoViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mWrapperLayout.addView(videoView, videoViewParams);
            videoView.setVisibilityCloseButton(false);
            videoView.setClickable(false);
            videoView.setEnabled(false);
            videoView.setMuted(false);
        }

        mCTAButton = new Button(context);
        mCTAButton.setId(View.generateViewId());
        mCTAButton.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
        mCTAButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, CTA_BUTTON_TEXT_FONT_SIZE);
        mCTAButton.setAllCaps(false);
        mCTAButton.setEllipsize(TextUtils.TruncateAt.END);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(GNUtil.convertDpToPxInt(5, getContext()));
        gradientDrawable.setColor(Color.parseColor("#1E8BF1"));
        mCTAButton.setBackground(gradientDrawable);
        // CTA taps are handled by this class's onClick, which forwards the click to the player and
        // records click tracking.
        mCTAButton.setOnClickListener(this);
        RelativeLayout.LayoutParams ctaButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mWrapperLayout.addView(mCTAButton, ctaButtonParams);

        // The dialog is added after the other views, brought to front and made clickable, so when
        // visible it sits on top and takes the touches instead of the views beneath it.
        mDialogView = new GNSRewardAlertDialogView(getContext());
        mDialogView.setTitle("Close Video?");
        mDialogView.setMessage("You will lose your reward");
        mDialogView.setPositiveButton("Resume", new GNSRewardAlertDialogView.GNSRewardAlertDialogViewOnClickListener() {
            @Override
            public void onClick() {
                dismissDialog();
                if (videoView != null) {
                    videoView.resume();
                }
            }
        });
        mDialogView.setNegativeButton("Close", new GNSRewardAlertDialogView.GNSRewardAlertDialogViewOnClickListener() {
            @Override
            public void onClick() {
                dismissDialog();
                notifyVideoClose();
            }
        });
        mWrapperLayout.addView(mDialogView);
        RelativeLayout.LayoutParams alertDialogViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        alertDialogViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mDialogView.setLayoutParams(alertDialogViewParams);
        mWrapperLayout.bringChildToFront(mDialogView);
        mDialogView.setVisibility(GONE);
        mDialogView.setClickable(true);
        return this;
    }

    /**
     * Keeps a reference to the ad before delegating. The layout code and the opt-out handler read
     * their values from this field.
     */
    @Override
    public synchronized GNSNativeVideoPlayerView load(GNNativeAd ad) {
        mGNNativeAd = ad;
        return super.load(ad);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected synchronized GNSNativeVideoPlayerView loadExec(String url, LoadType loadType) {
        super.loadExec(url, loadType);
        // Only ads flagged as reward video get the custom arrangement. Others keep the
        // initVideoPlayer layout.
        if (mGNNativeAd != null && mGNNativeAd.isRewardVideo()) {
            setUpRewardVideoLayout(mGNNativeAd.videoRatio);
        }
        return this;
    }

    /**
     * Chooses one of two arrangements. With the 9:16 ratio, the icon, title and CTA share the
     * header row and the video fills the space from the header to the bottom. Otherwise the icon
     * and title form the header, the video is centred in a container between the header and a
     * full-width CTA at the bottom, and the video's height comes from the ratio. Both branches
     * then set the title and CTA text and start the image downloads.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void setUpRewardVideoLayout(final double videoRatio) {
        if (Double.compare(videoRatio, VIDEO_RATIO_9_16) == 0) {
            {
                RelativeLayout.LayoutParams iconParam = new RelativeLayout.LayoutParams(GNUtil.convertDpToPxInt(ICON_SIZE, getContext()), GNUtil.convertDpToPxInt(ICON_SIZE, getContext()));
                iconParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                iconParam.addRule(RelativeLayout.BELOW, mCloseButton.getId());
                iconParam.setMargins(GNUtil.convertDpToPxInt(5, getContext()), 5, GNUtil.convertDpToPxInt(5, getContext()), 0);
                mIcon.setLayoutParams(iconParam);
                // A blank icon URL hides the icon, and with GONE the title's END_OF rule lets it
                // start at the left edge.
                mIcon.setVisibility(GNUtil.isWhitespaceString(mGNNativeAd.icon_url) ? View.GONE : View.VISIBLE);
            }

            {
                RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The title fills the gap between the icon and the CTA. Both START/END and
                // LEFT/RIGHT rules are set, so the placement holds on RTL-aware and older
                // RelativeLayout rules alike.
                titleParam.addRule(RelativeLayout.CENTER_VERTICAL, mIcon.getId());
                titleParam.addRule(RelativeLayout.START_OF, mCTAButton.getId());
                titleParam.addRule(RelativeLayout.END_OF, mIcon.getId());
                titleParam.addRule(RelativeLayout.LEFT_OF, mCTAButton.getId());
                titleParam.addRule(RelativeLayout.RIGHT_OF, mIcon.getId());
                titleParam.setMargins(0, 0, GNUtil.convertDpToPxInt(5, getContext()), 0);
                mTitle.setLayoutParams(titleParam);
            }

            {
                RelativeLayout.LayoutParams videoViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                videoViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                videoViewParams.addRule(RelativeLayout.BELOW, mHeaderView.getId());
                videoView.setLayoutParams(videoViewParams);
            }

            {
                // The CTA moves from the wrapper into the header, because RelativeLayout rules can
                // only reference siblings and the title's START_OF/LEFT_OF rules point at the CTA.
                mWrapperLayout.removeView(mCTAButton);
                mHeaderView.addView(mCTAButton);
                // With both icon URL and title blank, the button spans the full screenWidth and
                // gets a 10 dp left margin. Otherwise it takes a third: screenWidth 1080 gives
                // (int)(1080/3) = 360 px.
                int buttonWidth = GNUtil.isWhitespaceString(mGNNativeAd.icon_url) && GNUtil.isWhitespaceString(mGNNativeAd.title) ? (int) screenWidth : (int)(screenWidth / 3);
                RelativeLayout.LayoutParams ctaButtonParams = new RelativeLayout.LayoutParams(buttonWidth, GNUtil.convertDpToPxInt(CTA_BUTTON_HEIGHT, getContext()));
                ctaButtonParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                ctaButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                ctaButtonParams.addRule(RelativeLayout.CENTER_VERTICAL, mIcon.getId());
                ctaButtonParams.setMargins(GNUtil.convertDpToPxInt(GNUtil.isWhitespaceString(mGNNativeAd.icon_url) && GNUtil.isWhitespaceString(mGNNativeAd.title) ? 10 : 0, getContext()), 0, GNUtil.convertDpToPxInt(10, getContext()), 0);
                mCTAButton.setMaxLines(1);
                mCTAButton.setLayoutParams(ctaButtonParams);
            }

        } else {
            {
                RelativeLayout.LayoutParams iconParam = new RelativeLayout.LayoutParams(GNUtil.convertDpToPxInt(ICON_SIZE, getContext()), GNUtil.convertDpToPxInt(ICON_SIZE, getContext()));
                iconParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                iconParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                iconParam.setMargins(GNUtil.convertDpToPxInt(5, getContext()), 5, GNUtil.convertDpToPxInt(5, getContext()), 0);
                mIcon.setLayoutParams(iconParam);
                mIcon.setVisibility(GNUtil.isWhitespaceString(mGNNativeAd.icon_url) ? View.GONE : View.VISIBLE);
            }

            {
                RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                titleParam.addRule(RelativeLayout.CENTER_VERTICAL, mIcon.getId());
                titleParam.addRule(RelativeLayout.END_OF, mIcon.getId());
                titleParam.addRule(RelativeLayout.RIGHT_OF, mIcon.getId());
                titleParam.setMargins(0, GNUtil.convertDpToPxInt(5, getContext()), GNUtil.convertDpToPxInt(5, getContext()), 0);
                mTitle.setLayoutParams(titleParam);
            }

            {
                // The container is stretched between the header and the CTA so the video can be
                // centred vertically in the space left over.
                mWrapperLayout.addView(mVideoViewContainer);
                RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParam.addRule(RelativeLayout.BELOW, mHeaderView.getId());
                layoutParam.addRule(RelativeLayout.ABOVE, mCTAButton.getId());
                mVideoViewContainer.setLayoutParams(layoutParam);
            }

            {
                // The video is reparented from the wrapper into the container so that
                // CENTER_IN_PARENT centres it within that band.
                mWrapperLayout.removeView(videoView);
                mVideoViewContainer.addView(videoView);
                // The height keeps the ad's aspect ratio across the shorter screen side. For
                // example, screenWidth 1080 and videoRatio 1.78 give (int)(1080/1.78) = 606 px.
                RelativeLayout.LayoutParams videoViewParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) (screenWidth / mGNNativeAd.videoRatio));
                videoViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                videoView.setLayoutParams(videoViewParams);
            }

            {
                // The CTA is pinned to the bottom at CTA_BUTTON_HEIGHT dp, with 10 dp above and
                // below. The container's ABOVE rule keeps the video clear of it.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, GNUtil.convertDpToPxInt(CTA_BUTTON_HEIGHT, getContext()));
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.setMargins(GNUtil.convertDpToPxInt(5, getContext()), GNUtil.convertDpToPxInt(10, getContext()),
                        GNUtil.convertDpToPxInt(5, getContext()), GNUtil.convertDpToPxInt(10, getContext())
                );
                mCTAButton.setLayoutParams(params);
            }
        }
        mTitle.setText(mGNNativeAd.title);
        mCTAButton.setText(mGNNativeAd.cta);
        // The handler is bound to the main looper so the decoded bitmaps are applied on the UI
        // thread. The icon download runs even for a blank URL; the URL constructor then throws,
        // the error is logged, and a null bitmap is set.
        Handler handler = new Handler(Looper.getMainLooper());
        AsyncTaskLoadImage asyncTaskDownloadIcon = new AsyncTaskLoadImage(handler, mIcon).setUrl(mGNNativeAd.icon_url);
        new Thread(asyncTaskDownloadIcon).start();
        if (!TextUtils.isEmpty(mGNNativeAd.optout_image_url)) {
            AsyncTaskLoadImage asyncTaskDownloadOptoutImage = new AsyncTaskLoadImage(handler, mOptOutButton).setUrl(mGNNativeAd.optout_image_url);
            new Thread(asyncTaskDownloadOptoutImage).start();
        }
    }

    /**
     * Fetches one image on its own HandlerThread and posts the result to the UI handler. Each
     * instance starts a new thread that quits once the result is posted.
     */
    private static class AsyncTaskLoadImage implements Runnable {
        /**
         * Handler on the per-instance HandlerThread where the network fetch and decode run.
         */
        Handler mHandler;
        /**
         * Main-thread handler used to hand the bitmap back to mImageView.
         */
        Handler mUiHandler;
        private String mUrl;
        @SuppressLint("StaticFieldLeak")
        private ImageView mImageView;

        private static final String TAG = "AsyncTaskLoadImage";

        /**
         * Starts the HandlerThread immediately, so each instance owns a live background looper
         * from construction until its posted task quits it.
         */
        AsyncTaskLoadImage(Handler handler, ImageView imageView) {
            HandlerThread newThread = new HandlerThread("GNSRewardVideoPlayerView.AsyncTaskLoadImage");
            newThread.start();
            mHandler = new Handler(newThread.getLooper());
            mUiHandler = handler;
            mImageView = imageView;
        }

        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public void run() {

            // The calling Thread only posts the download task and ends. The fetch itself runs on
            // the HandlerThread's looper.
            if (mHandler != null) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {

                        Bitmap bmp = null;
                        try {
                            // URL.getContent returns an InputStream for an image over HTTP. If the
                            // bytes cannot be decoded, BitmapFactory.decodeStream returns null,
                            // and null is what gets set on the view.
                            InputStream input = (InputStream) new URL(mUrl).getContent();
                            bmp = BitmapFactory.decodeStream(input);
                        } catch (IOException e) {
                            Log.e(TAG, String.valueOf(e.getMessage()));
                        }

                        // A final copy, so the inner UI runnable can capture the result.
                        final Bitmap b = bmp;
                        if (mUiHandler != null) {
                            mUiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mImageView != null) {
                                        mImageView.setImageBitmap(b);
                                    }
                                }
                            });
                        }
                        // Quitting here ends the HandlerThread once its single task is done. The
                        // UI post is already queued on the main looper and still runs.
                        mHandler.getLooper().quit();
                    }
                });
            }
        }

        /**
         * Must be called before the thread is started, because run reads mUrl when the task
         * executes.
         */
        public AsyncTaskLoadImage setUrl(String url) {
            mUrl = url;
            return this;
        }
    }

    /**
     * Does nothing when no nativeVideoListener is set.
     */
    public void notifyVideoClose() {
        if (nativeVideoListener != null) {
            nativeVideoListener.onVideoClose(this);
        }
    }

    /**
     * Handles CTA taps: the player performs its click action and, when an ad is loaded,
     * onTrackingClick records the click. Nothing happens without a player.
     */
    @Override
    public void onClick(View view) {
        if (videoView != null) {
            videoView.performClickingOnView();
            if (getGNNativeAd() != null) {
                getGNNativeAd().onTrackingClick();
            }
        }
    }

    public void dismissDialog() {
        if (mDialogView != null) {
            mDialogView.setVisibility(GONE);
        }
    }

    /**
     * Brings the dialog to front again, because mVideoViewContainer may have been added to the
     * wrapper after the dialog and would otherwise be drawn above it. It also pauses the video so
     * nothing plays behind the prompt.
     */
    public void showDialog() {
        if (mDialogView != null) {
            mDialogView.setVisibility(VISIBLE);
            mWrapperLayout.bringChildToFront(mDialogView);
        }
        if (videoView != null) {
            videoView.pause();
        }
    }

    /**
     * Delegates to the player, so videoView must already exist, as initVideoPlayer ensures.
     */
    public GNSVastVideoPlayerView.StatusPlay getPlayStatus() {
        return videoView.getPlayStatus();
    }

    public GNNativeAd getGNNativeAd() {
        return mGNNativeAd;
    }

}
