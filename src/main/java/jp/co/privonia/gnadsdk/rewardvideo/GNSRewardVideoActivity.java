/*
 * A full-screen, portrait-locked host for the reward video player view that GNSRewardVideoAd
 * holds. onCreate takes that view, shows it and records an impression when it is ready, or
 * finishes at once when there is no view. The lifecycle methods pass pause, resume and teardown on
 * to the view. A static reference to the running instance lets closeGNSRewardVideoActivity finish
 * it from outside.
 */
package jp.co.privonia.gnadsdk.rewardvideo;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import jp.co.privonia.gnadsdk.internal.videoplayer.GNSVastVideoPlayerView;

public class GNSRewardVideoActivity extends Activity {
    /**
     * Holds the most recently created instance so the static close method can finish it, and is
     * cleared after finishing.
     */
    private static Activity mActivity = null;
    private GNSRewardVideoPlayerView mVideoView;

    public static void closeGNSRewardVideoActivity() {
        if (GNSRewardVideoActivity.mActivity != null) {
            GNSRewardVideoActivity.mActivity.finish();
            GNSRewardVideoActivity.mActivity = null;
        }
    }

    @Override
    public void onBackPressed() {
        if (mVideoView == null) return;
        // While the video is playing, back shows the player's dialog instead of leaving; otherwise
        // the activity closes and the player reports the close.
        if (mVideoView.isPlaying()) {
            mVideoView.showDialog();
            return;
        }
        super.onBackPressed();
        mVideoView.notifyVideoClose();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mActivity = this;

        mVideoView = GNSRewardVideoAd.getGNSNativeVideoPlayerView();
        if (mVideoView == null) {
            finish();
            return;
        }

        mVideoView.setActivity(this);
        mVideoView.setVisibilityReplayButton(false);

        if (mVideoView != null && mVideoView.isReady()) {
            mVideoView.show();
            mVideoView.getGNNativeAd().onTrackingImpression();
        }

        setContentView(mVideoView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mVideoView != null) {
            mVideoView.remove();
            mVideoView = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resuming is skipped once playback has reached FINISHED.
        if (mVideoView != null &&
                mVideoView.getPlayStatus() != GNSVastVideoPlayerView.StatusPlay.FINISHED) {
            mVideoView.resume();
        }
    }
}
