/*
 * Measures the banner so that an exact size from the parent is used as given; otherwise the ad's
 * width and height, in density-independent units, are multiplied by the display density to get
 * pixels.
 */
package jp.co.privonia.gnadgooglebannermediationadapter;

import android.content.Context;

import jp.co.privonia.gnadsdk.banner.GNAdSize;
import jp.co.privonia.gnadsdk.banner.GNAdView;
import jp.co.privonia.gnadsdk.banner.GNTouchType;

public class GNAdGoogleBannerMediationView extends GNAdView {

    private GNAdSize adSize;

    public GNAdGoogleBannerMediationView(Context context, GNAdSize adSize, GNTouchType touchType) {
        super(context, adSize, touchType);
        this.adSize = adSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final float scaledDensity = getResources().getDisplayMetrics().density;
        final int calcWidth;
        final int calcHeight;

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {
            calcWidth = width;
        } else {
            // Both AT_MOST and UNSPECIFIED land here, so an AT_MOST limit smaller than the ad is
            // not applied. For a 320x50 ad at density 1.5 this gives 480x75, and the int cast
            // drops any fraction.
            calcWidth = (int)(adSize.getWidth() * scaledDensity);
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            calcHeight = height;
        } else {
            calcHeight = (int)(adSize.getHeight() * scaledDensity);
        }
        setMeasuredDimension(calcWidth, calcHeight);
        invalidate();
    }
}
