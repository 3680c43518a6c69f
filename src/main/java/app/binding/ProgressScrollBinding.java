/*
 * Base for data-binding classes of a scrolling screen with a toolbar and stacked entries of icons,
 * titles, subtitles and progress bars. The constructor takes every view a subclass has already
 * found and stores it in a public final field. It forwards the binding component, root and
 * observed-field count to ViewDataBinding. The AnalyzeCompareViewModel in viewState is the data
 * for the layout, and subclasses decide through setViewState how it is stored and applied.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import app.model.AnalyzeCompareViewModel;

public abstract class ProgressScrollBinding extends androidx.databinding.ViewDataBinding {

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView iconFirst;

  @NonNull
  public final TextView titleFirst;

  @NonNull
  public final TextView subtitleFirst;

  @NonNull
  public final ProgressBar progressFirst;

  @NonNull
  public final ImageView iconSecond;

  @NonNull
  public final TextView titleSecond;

  @NonNull
  public final TextView subtitleSecond;

  @NonNull
  public final ProgressBar progressSecond;

  @NonNull
  public final TextView titleThird;

  @NonNull
  public final TextView subtitleThird;

  @NonNull
  public final ImageView iconThird;

  @NonNull
  public final TextView titleFourth;

  @NonNull
  public final TextView subtitleFourth;

  @NonNull
  public final ProgressBar progressThird;

  @NonNull
  public final TextView titleFifth;

  @NonNull
  public final TextView subtitleFifth;

  @NonNull
  public final ImageView iconFourth;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ScrollView scrollView;

  /**
   * The field is protected and not final so a subclass's setViewState can replace it, and it stays
   * null until set.
   */
  protected AnalyzeCompareViewModel viewState;

  /**
   * Parameters come in a fixed order that does not follow a simple per-entry grouping; for
   * example, progressThird comes after titleFourth and subtitleFourth. Subclasses must pass views
   * in exactly this order, because same-typed arguments in the wrong place would compile without
   * error.
   */
  protected ProgressScrollBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout container, ImageView iconFirst, TextView titleFirst, TextView subtitleFirst,
      ProgressBar progressFirst, ImageView iconSecond, TextView titleSecond,
      TextView subtitleSecond, ProgressBar progressSecond, TextView titleThird,
      TextView subtitleThird, ImageView iconThird, TextView titleFourth, TextView subtitleFourth,
      ProgressBar progressThird, TextView titleFifth, TextView subtitleFifth, ImageView iconFourth,
      Toolbar toolbar, ScrollView scrollView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.iconFirst = iconFirst;
    this.titleFirst = titleFirst;
    this.subtitleFirst = subtitleFirst;
    this.progressFirst = progressFirst;
    this.iconSecond = iconSecond;
    this.titleSecond = titleSecond;
    this.subtitleSecond = subtitleSecond;
    this.progressSecond = progressSecond;
    this.titleThird = titleThird;
    this.subtitleThird = subtitleThird;
    this.iconThird = iconThird;
    this.titleFourth = titleFourth;
    this.subtitleFourth = subtitleFourth;
    this.progressThird = progressThird;
    this.titleFifth = titleFifth;
    this.subtitleFifth = subtitleFifth;
    this.iconFourth = iconFourth;
    this.toolbar = toolbar;
    this.scrollView = scrollView;
  }

  /**
   * The state may be null; what a null state does to the views is left to the subclass.
   */
  public abstract void setViewState(@Nullable AnalyzeCompareViewModel viewState);
}
