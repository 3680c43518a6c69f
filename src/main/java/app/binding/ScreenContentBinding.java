/*
 * Declares typed view fields for a detail screen: header, stats rows, photo and banner areas,
 * list, overlay, toolbar and bottom bar. These sit on the data-binding base class. A concrete
 * subclass passes every view into the protected constructor and implements setHandler to supply
 * the DetailModel that the layout reads.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import net.obsavan.android.view.RoundImageView;

import onboarding.course.model.DetailModel;

public abstract class ScreenContentBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout header;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final LinearLayout statsRowA;

  @NonNull
  public final LinearLayout statsRowB;

  @NonNull
  public final LinearLayout statsRowC;

  @NonNull
  public final RelativeLayout actionContainer;

  @NonNull
  public final ImageView actionIcon;

  @NonNull
  public final TextView actionText;

  @NonNull
  public final ScrollView scrollArea;

  @NonNull
  public final LinearLayout detailsRow;

  @NonNull
  public final TextView detailsText;

  @NonNull
  public final LinearLayout tagsRow;

  @NonNull
  public final RelativeLayout photoContainer;

  @NonNull
  public final RoundImageView photo;

  @NonNull
  public final TextView photoCaption;

  @NonNull
  public final LinearLayout footerRowA;

  @NonNull
  public final LinearLayout footerRowB;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final FrameLayout fragmentHolder;

  @NonNull
  public final LinearLayout bottomRow;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final RelativeLayout overlay;

  @NonNull
  public final ImageView overlayIcon;

  @NonNull
  public final TextView overlayText;

  /**
   * Set through setHandler in a subclass; it may be null, since setHandler accepts null.
   */
  protected DetailModel handler;

  /**
   * Typed as plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout buttonRow;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final RelativeLayout bannerContainer;

  @NonNull
  public final RoundImageView bannerPhoto;

  @NonNull
  public final TextView bannerText;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout bottomBar;

  /**
   * Parameters must arrive in this order, which differs from the field declaration order around
   * handler and divider. Many share a type, such as LinearLayout and TextView, so a swap would
   * still compile.
   */
  protected ScreenContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout header, ImageView avatar, TextView nameText, TextView subtitleText,
      LinearLayout statsRowA, LinearLayout statsRowB, LinearLayout statsRowC,
      RelativeLayout actionContainer, ImageView actionIcon, TextView actionText,
      ScrollView scrollArea, LinearLayout detailsRow, TextView detailsText, LinearLayout tagsRow,
      RelativeLayout photoContainer, RoundImageView photo, TextView photoCaption,
      LinearLayout footerRowA, LinearLayout footerRowB, ProgressBar progress, TextView emptyText,
      FrameLayout fragmentHolder, LinearLayout bottomRow, RecyclerView list,
      RelativeLayout overlay, ImageView overlayIcon, TextView overlayText, View divider,
      LinearLayout buttonRow, CoordinatorLayout coordinator, RelativeLayout bannerContainer,
      RoundImageView bannerPhoto, TextView bannerText, Toolbar toolbar, LinearLayout bottomBar) {
    // The base class receives the component, the root and the count of observed local fields
    // before any view field is set.
    super(_bindingComponent, _root, _localFieldCount);
    this.header = header;
    this.avatar = avatar;
    this.nameText = nameText;
    this.subtitleText = subtitleText;
    this.statsRowA = statsRowA;
    this.statsRowB = statsRowB;
    this.statsRowC = statsRowC;
    this.actionContainer = actionContainer;
    this.actionIcon = actionIcon;
    this.actionText = actionText;
    this.scrollArea = scrollArea;
    this.detailsRow = detailsRow;
    this.detailsText = detailsText;
    this.tagsRow = tagsRow;
    this.photoContainer = photoContainer;
    this.photo = photo;
    this.photoCaption = photoCaption;
    this.footerRowA = footerRowA;
    this.footerRowB = footerRowB;
    this.progress = progress;
    this.emptyText = emptyText;
    this.fragmentHolder = fragmentHolder;
    this.bottomRow = bottomRow;
    this.list = list;
    this.overlay = overlay;
    this.overlayIcon = overlayIcon;
    this.overlayText = overlayText;
    this.divider = divider;
    this.buttonRow = buttonRow;
    this.coordinator = coordinator;
    this.bannerContainer = bannerContainer;
    this.bannerPhoto = bannerPhoto;
    this.bannerText = bannerText;
    this.toolbar = toolbar;
    this.bottomBar = bottomBar;
  }

  /**
   * Implemented by a subclass; it takes a nullable model that becomes the handler read by the
   * layout.
   */
  public abstract void setHandler(@Nullable DetailModel handler);
}
