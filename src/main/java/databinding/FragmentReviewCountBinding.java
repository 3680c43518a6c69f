/*
 * Binds the fragment_review_count layout's views to typed fields so callers need no lookups. Both
 * inflate overloads inflate the layout, optionally add it to a parent, then hand the root to bind.
 * bind looks up each required child by id in a fixed order and wraps the included header view in
 * its own binding. The first id it cannot find ends the lookup and is reported by resource name in
 * a NullPointerException. Because bind casts the root, the layout's root must be a ScrollView.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.R;
import app.binding.LabelBinding4;

/**
 * Holds the views of the fragment_review_count layout; every view is required.
 */
public final class FragmentReviewCountBinding implements ViewBinding {
  /**
   * getRoot returns this; the cast in bind fixes its type as ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView caption;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final ImageView imageCongratulations;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView value;

  @NonNull
  public final TextView space;

  /**
   * Binding of the nested header layout, built by LabelBinding4.bind from the view with id
   * review_count_header.
   */
  @NonNull
  public final LabelBinding4 header;

  private FragmentReviewCountBinding(@NonNull ScrollView rootView, @NonNull TextView label, @NonNull TextView caption, @NonNull ImageView avatar, @NonNull ImageView imageCongratulations, @NonNull TextView countText, @NonNull TextView value, @NonNull TextView space, @NonNull LabelBinding4 header) {
    this.rootView = rootView;
    this.label = label;
    this.caption = caption;
    this.avatar = avatar;
    this.imageCongratulations = imageCongratulations;
    this.countText = countText;
    this.value = value;
    this.space = space;
    this.header = header;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReviewCountBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false mean no layout params come from a parent and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReviewCountBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than parent, which is what
    // bind needs; a non-null parent still lets the root's layout params be generated.
    View root = inflater.inflate(R.layout.fragment_review_count, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReviewCountBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it names the view that was missing.
    int id;
    // Every failed lookup breaks out of this labeled block. Success returns from inside the block,
    // so reaching the code after it always means a view was missing.
    missingId: {
      id = R.id.review_count_label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.review_count_caption;
      TextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.review_count_avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.review_count_congratulations;
      ImageView imageCongratulations = ViewBindings.findChildViewById(rootView, id);
      if (imageCongratulations == null) {
        break missingId;
      }

      id = R.id.review_count_count_text;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.review_count_value;
      TextView value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      id = R.id.review_count_end_text;
      TextView space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.review_count_header;
      // Looked up as a plain View because only its binding, not the view itself, is stored.
      View headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }
      LabelBinding4 header = LabelBinding4.bind(headerView);

      // The cast throws ClassCastException if the root is not a ScrollView.
      return new FragmentReviewCountBinding((ScrollView) rootView, label, caption, avatar, imageCongratulations, countText, value, space, header);
    }
    // getResourceName gives the "package:type/entry" form; a missing caption, for example, yields
    // a message ending in "id/review_count_caption".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
