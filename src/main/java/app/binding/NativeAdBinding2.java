/*
 * View-binding holder for a native ad layout whose root is a NativeAdView, exposing headline,
 * icon, body, advertiser and rating views. inflate creates the layout, optionally adds it to the
 * parent and calls bind. bind finds the five children by id in order and builds the holder, or
 * throws for the first one absent. The class only locates the views; nothing here assigns them to
 * the ad view or fills them.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.gms.ads.nativead.NativeAdView;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

public final class NativeAdBinding2 implements ViewBinding {
  @NonNull
  private final NativeAdView rootView;

  @NonNull
  public final TextView headlineText;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView bodyText;

  @NonNull
  public final TextView advertiserText;

  @NonNull
  public final TextView ratingText;

  private NativeAdBinding2(@NonNull NativeAdView rootView, @NonNull TextView headlineText,
      @NonNull ImageView iconView, @NonNull TextView bodyText, @NonNull TextView advertiserText,
      @NonNull TextView ratingText) {
    this.rootView = rootView;
    this.headlineText = headlineText;
    this.iconView = iconView;
    this.bodyText = bodyText;
    this.advertiserText = advertiserText;
    this.ratingText = ratingText;
  }

  @Override
  @NonNull
  public NativeAdView getRoot() {
    return rootView;
  }

  @NonNull
  public static NativeAdBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflation, so the parent is used only for layout
    // params here and must be non-null when attachToParent is true.
    View root = inflater.inflate(ResourceIdsPrimary.native_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NativeAdBinding2 bind(@NonNull View rootView) {
    int id;
    // A break leaves id holding the lookup that failed. For example, it is ad_rating if the first
    // four views exist.
    missingId: {
      id = ResourceIds.ad_headline;
      TextView headlineText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (headlineText == null) {
        break missingId;
      }

      id = ResourceIds.ad_icon;
      ImageView iconView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = ResourceIds.ad_body;
      TextView bodyText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      id = ResourceIds.ad_advertiser;
      TextView advertiserText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (advertiserText == null) {
        break missingId;
      }

      id = ResourceIds.ad_rating;
      TextView ratingText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (ratingText == null) {
        break missingId;
      }

      // The root is cast to NativeAdView, so bind must receive the root of this layout rather than
      // any child of it.
      return new NativeAdBinding2((NativeAdView) rootView, headlineText, iconView, bodyText,
          advertiserText, ratingText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
