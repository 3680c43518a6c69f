/*
 * Binds a native ad layout whose root is a NativeAdView, giving typed access to its headline,
 * body, call-to-action, advertiser, media, store and icon views. inflate loads
 * ResourceIdsPrimary.native_ad and passes the root to bind. bind requires all eight child views in
 * a fixed order and throws a NullPointerException naming the first one it cannot find. This class
 * only collects references and calls no NativeAdView methods.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;

public final class NativeAdBinding3 implements ViewBinding {
    /**
     * getRoot returns this field as a NativeAdView, so callers can use its ad-specific API without
     * casting.
     */
    private final NativeAdView rootView;
    public final TextView headlineText;

    public final TextView bodyText;

    public final TextView callToActionText;

    public final TextView advertiserText;

    /**
     * MediaView comes from the Google Mobile Ads native-ad package, as does the root type.
     */
    public final MediaView mediaView;

    public final TextView storeText;

    public final LinearLayout iconLayout;

    public final ImageView iconImage;

    private NativeAdBinding3(
        NativeAdView rootView,
        TextView headlineText,
        TextView bodyText,
        TextView callToActionText,
        TextView advertiserText,
        MediaView mediaView,
        TextView storeText,
        LinearLayout iconLayout,
        ImageView iconImage
    ) {
        this.rootView = rootView;
        this.headlineText = headlineText;

        this.bodyText = bodyText;

        this.callToActionText = callToActionText;

        this.advertiserText = advertiserText;

        this.mediaView = mediaView;

        this.storeText = storeText;

        this.iconLayout = iconLayout;

        this.iconImage = iconImage;
    }

    /**
     * Checks run in the order headline_text, body_text, call_to_action_text, advertiser_text,
     * media_view, store_text, icon_layout, ad_icon_image. Because id is set just before each
     * lookup, a layout missing both store_text and ad_icon_image reports only store_text.
     */
    public static NativeAdBinding3 bind(View view) {
        int id = ResourceIds.headline_text;

        TextView headlineText;

        headlineText = (TextView) ViewBindings.findChildViewById(view, id);

        if (headlineText != null) {
            id = ResourceIds.body_text;

            TextView bodyText;

            bodyText = (TextView) ViewBindings.findChildViewById(view, id);

            if (bodyText != null) {
                id = ResourceIds.call_to_action_text;

                TextView callToActionText;

                callToActionText = (TextView) ViewBindings.findChildViewById(view, id);

                if (callToActionText != null) {
                    id = ResourceIds.advertiser_text;

                    TextView advertiserText;

                    advertiserText = (TextView) ViewBindings.findChildViewById(view, id);

                    if (advertiserText != null) {
                        id = ResourceIds.media_view;

                        MediaView mediaView;

                        mediaView = (MediaView) ViewBindings.findChildViewById(view, id);

                        if (mediaView != null) {
                            id = ResourceIds.store_text;

                            TextView storeText;

                            storeText = (TextView) ViewBindings.findChildViewById(view, id);

                            if (storeText != null) {
                                id = ResourceIds.icon_layout;

                                LinearLayout iconLayout;

                                iconLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);

                                if (iconLayout != null) {
                                    // iconImage is resolved through ad_icon_image; a layout that
                                    // gives this view a different ID fails here.
                                    id = ResourceIds.ad_icon_image;

                                    ImageView iconImage;

                                    iconImage = (ImageView) ViewBindings.findChildViewById(view, id);

                                    if (iconImage != null) {
                                        // The root cast runs only after all eight views are found;
                                        // a root that is not a NativeAdView throws
                                        // ClassCastException.
                                        return new NativeAdBinding3(
                                            (NativeAdView) view,
                                            headlineText,
                                            bodyText,
                                            callToActionText,
                                            advertiserText,
                                            mediaView,
                                            storeText,
                                            iconLayout,
                                            iconImage
                                        );
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates against parent without attaching, then attaches by hand if asked. parent must be
     * non-null in that case, because addView is called on it.
     */
    public static NativeAdBinding3 inflate(LayoutInflater inflater,
        ViewGroup parent, boolean attachToParent) {
        View rootView = inflater.inflate(ResourceIdsPrimary.native_ad, parent, false);

        if (attachToParent) {
            parent.addView(rootView);
        }

        return bind(rootView);
    }

    @Override
    public NativeAdView getRoot() {
        return rootView;
    }
}
