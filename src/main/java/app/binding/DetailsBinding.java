/*
 * Declares the view references for a data-binding class whose layout includes a MediaView, rating
 * bar and call-to-action button. Subclasses pass the binding component, the root view, the count
 * of observable fields they track and each child view to the protected constructor. The
 * constructor forwards the first three to ViewDataBinding.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.ads.nativead.MediaView;

public abstract class DetailsBinding extends ViewDataBinding {
  @NonNull
  public final TextView bodyView;
  @NonNull
  public final TextView headlineView;
  @NonNull
  public final ImageView iconView;
  @NonNull
  public final TextView titleView;
  @NonNull
  public final Button callToAction;

  @NonNull
  public final TextView storeView;

  @NonNull
  public final MediaView mediaView;

  @NonNull
  public final TextView advertiserView;

  @NonNull
  public final RatingBar ratingBar;

  /**
   * Argument order differs from field order: headlineView comes last, after ratingBar, so a
   * subclass must pass views in this parameter order or same-typed views land in the wrong fields.
   */
  protected DetailsBinding(final Object _bindingComponent, final View _root, final int _localFieldCount,
      final TextView bodyView, final ImageView iconView, final TextView titleView,
      final Button callToAction, final TextView storeView, final MediaView mediaView, final TextView advertiserView, final RatingBar ratingBar,
      final TextView headlineView
      ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bodyView = bodyView;
    this.iconView = iconView;
    this.titleView = titleView;
    this.callToAction = callToAction;
    this.storeView = storeView;
    this.mediaView = mediaView;
    this.advertiserView = advertiserView;
    this.ratingBar = ratingBar;
    this.headlineView = headlineView;
  }
}
