/*
 * Binds the review_contents_loading layout, a FrameLayout root holding one ProgressBar. inflate
 * builds the view tree and hands it to bind, which looks up the progress bar and either returns a
 * binding or throws.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.R;

/**
 * Holds the views of the review_contents_loading layout; every view is required.
 */
public final class ContentsLoadingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar contentsLoadingView;

  private ContentsLoadingBinding(@NonNull FrameLayout rootView, @NonNull ProgressBar contentsLoadingView) {
    this.rootView = rootView;
    this.contentsLoadingView = contentsLoadingView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentsLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentsLoadingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root its layout params from parent;
    // attaching is done separately, only when attachToParent is true.
    View root = inflater.inflate(R.layout.review_contents_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentsLoadingBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives the lookup a single exit to the error path; a view that is found
    // returns from inside the block, so reaching the code after it means id names the view that is
    // missing.
    missingId: {
      id = R.id.contents_loading_view;
      ProgressBar contentsLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (contentsLoadingView == null) {
        break missingId;
      }

      // The cast expects the layout's root to be a FrameLayout; any other root type throws
      // ClassCastException.
      return new ContentsLoadingBinding((FrameLayout) rootView, contentsLoadingView);
    }
    // The error message carries the resource name of the missing id rather than its raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
