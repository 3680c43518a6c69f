/*
 * View-binding holder for a detail layout whose root is a ScrollView, exposing header and content
 * rows, an icon, title and subtitle texts, and the scroll container. bind finds the children by id
 * in order and throws for the first absent one. The scroll container is not looked up but taken as
 * the root itself, so it and getRoot return the same object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

public final class ScrollDetailBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ScrollView scrollContainer;

  @NonNull
  public final TextView subtitleText;

  private ScrollDetailBinding(@NonNull ScrollView rootView, @NonNull LinearLayout headerLayout,
      @NonNull LinearLayout contentLayout, @NonNull ImageView iconView,
      @NonNull TextView titleText, @NonNull ScrollView scrollContainer,
      @NonNull TextView subtitleText) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.contentLayout = contentLayout;
    this.iconView = iconView;
    this.titleText = titleText;
    this.scrollContainer = scrollContainer;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand after inflation, so parent must be non-null when attachToParent
    // is true.
    View root = inflater.inflate(ResourceIdsPrimary.scroll_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollDetailBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks out with id still holding that lookup's id.
    missingId: {
      id = ResourceIds.header_layout;
      LinearLayout headerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = ResourceIds.content_layout;
      LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ResourceIds.detail_icon;
      ImageView iconView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = ResourceIds.detail_title;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // No lookup and no id change happen here, so this step never breaks out of the block. The
      // cast throws ClassCastException if the root is not a ScrollView.
      ScrollView scrollContainer = (ScrollView) rootView;

      id = ResourceIds.detail_subtitle;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // The root is cast again and passed twice, as rootView and as scrollContainer.
      return new ScrollDetailBinding((ScrollView) rootView, headerLayout, contentLayout, iconView,
          titleText, scrollContainer, subtitleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
