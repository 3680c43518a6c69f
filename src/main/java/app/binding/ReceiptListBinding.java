/*
 * Binds a list screen whose LinearLayout root holds a subtitle, three scroll containers, a content
 * layout, two RecyclerViews, a save button and an included layout. bind resolves nine children
 * inside a labeled block and leaves it with break at the first null, so one throw reports the
 * failing id. The included view is passed to ContentsLoadingBinding.bind for its own binding. The
 * inflate overloads inflate detached, attach on request and then bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.R;

/**
 * Holds the views of the receipt_list layout; every view is required.
 */
public final class ReceiptListBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the view given to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final NestedScrollView detailScroll;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final HorizontalScrollView summaryScroll;

  @NonNull
  public final RecyclerView secondaryList;

  @NonNull
  public final ScrollView mainScroll;

  @NonNull
  public final Button saveButton;

  /**
   * Nested binding for the included layout, so its views are reached through it rather than
   * through fields here.
   */
  @NonNull
  public final ContentsLoadingBinding includedDetail;

  private ReceiptListBinding(@NonNull LinearLayout rootView, @NonNull TextView subtitleText, @NonNull NestedScrollView detailScroll, @NonNull LinearLayout contentLayout, @NonNull RecyclerView itemList, @NonNull HorizontalScrollView summaryScroll, @NonNull RecyclerView secondaryList, @NonNull ScrollView mainScroll, @NonNull Button saveButton, @NonNull ContentsLoadingBinding includedDetail) {
    this.rootView = rootView;
    this.subtitleText = subtitleText;
    this.detailScroll = detailScroll;
    this.contentLayout = contentLayout;
    this.itemList = itemList;
    this.summaryScroll = summaryScroll;
    this.secondaryList = secondaryList;
    this.mainScroll = mainScroll;
    this.saveButton = saveButton;
    this.includedDetail = includedDetail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReceiptListBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and no attach return an unparented root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReceiptListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.receipt_list, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReceiptListBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id naming that view, which skips the
    // return. Only a full set of views reaches the constructor.
    missingId: {
      id = R.id.review_budget_subtitle_text;
      // The generic findChildViewById infers the target type, so a view of another type under this
      // id throws ClassCastException at the assignment.
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.review_budget_detail_scroll;
      NestedScrollView detailScroll = ViewBindings.findChildViewById(rootView, id);
      if (detailScroll == null) {
        break missingId;
      }

      id = R.id.review_budget_content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.review_budget_item_list;
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = R.id.review_budget_summary_scroll;
      HorizontalScrollView summaryScroll = ViewBindings.findChildViewById(rootView, id);
      if (summaryScroll == null) {
        break missingId;
      }

      id = R.id.review_budget_secondary_list;
      RecyclerView secondaryList = ViewBindings.findChildViewById(rootView, id);
      if (secondaryList == null) {
        break missingId;
      }

      id = R.id.review_budget_main_scroll;
      ScrollView mainScroll = ViewBindings.findChildViewById(rootView, id);
      if (mainScroll == null) {
        break missingId;
      }

      id = R.id.review_budget_save_button;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.review_budget_included_detail;
      View includedDetailView = ViewBindings.findChildViewById(rootView, id);
      if (includedDetailView == null) {
        break missingId;
      }
      // Runs only after the included view was found. Whatever this nested bind throws is not
      // caught here and does not pass through the missingId path.
      ContentsLoadingBinding includedDetail = ContentsLoadingBinding.bind(includedDetailView);

      return new ReceiptListBinding((LinearLayout) rootView, subtitleText, detailScroll, contentLayout, itemList, summaryScroll, secondaryList, mainScroll, saveButton, includedDetail);
    }
    // For example, if every view up to the save button exists but the included view does not, id
    // still holds the included-view id, and its resource name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
