/*
 * Binds the review_page layout: a ScrollView root with two TextViews, a spacer View and an
 * included layout, all required. bind checks them in that order and wraps the included view in a
 * LabelBinding4, so callers reach that layout's views through toolbarBinding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.R;

/**
 * Holds the views of the review_page layout; every view is required.
 */
public final class ReviewPageBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final View spacer;

  @NonNull
  public final LabelBinding4 toolbarBinding;

  private ReviewPageBinding(@NonNull ScrollView rootView, @NonNull TextView subtitleText, @NonNull TextView footerText, @NonNull View spacer, @NonNull LabelBinding4 toolbarBinding) {
    this.rootView = rootView;
    this.subtitleText = subtitleText;
    this.footerText = footerText;
    this.spacer = spacer;
    this.toolbarBinding = toolbarBinding;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ReviewPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReviewPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; the addView below attaches only on request and then needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.review_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReviewPageBinding bind(@NonNull View rootView) {
    int id;
    // Each failed check breaks out of this block with id naming the view that was just looked for.
    missingId: {
      id = R.id.review_page_subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.review_page_footer_text;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.review_page_spacer;
      View spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = R.id.review_page_label_layout;
      // The included layout is looked up as a plain View by its include id before anything inside
      // it is bound.
      View toolbarBindingView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBindingView == null) {
        break missingId;
      }
      // Runs only after the include root is known to exist, so a missing include is reported by
      // review_page_label_layout here rather than passed on as null.
      LabelBinding4 toolbarBinding = LabelBinding4.bind(toolbarBindingView);

      return new ReviewPageBinding((ScrollView) rootView, subtitleText, footerText, spacer, toolbarBinding);
    }
    // Reached only through a break; getResourceName turns the last tried id into its resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
