/*
 * Binds the views of one inflated layout to typed fields so callers reach them without repeated
 * lookups. Either inflate method inflates the layout resource and hands its root to bind. bind
 * resolves eleven child views by id in a fixed order and builds an immutable holder. The first id
 * that finds no view aborts with a NullPointerException naming that id's resource. getRoot returns
 * the root, which bind requires to be a ConstraintLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

public final class AppBarDetailBinding implements ViewBinding {
  /**
   * Root of the inflated layout; kept private and exposed only through getRoot.
   */
  private final ConstraintLayout rootView;


  public final AppBarLayout appBar;

  public final FrameLayout contentFrame;

  public final AppCompatImageView headerImage;

  public final MaterialButton actionButton;

  public final TextView titleText;

  public final TextView subtitleText;

  public final TextView priceText;

  public final TextView dateText;

  public final TextView categoryText;

  public final TextView noteText;

  public final View divider;

  /**
   * Private, so instances come only from bind, after each of its lookups has returned a view.
   */
  private AppBarDetailBinding(
      ConstraintLayout rootView,
      AppBarLayout appBar,
      FrameLayout contentFrame,
      AppCompatImageView headerImage,
      MaterialButton actionButton,
      TextView titleText,
      TextView subtitleText,
      TextView priceText,
      TextView dateText,
      TextView categoryText,
      TextView noteText,
      View divider
  ) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.contentFrame = contentFrame;
    this.headerImage = headerImage;
    this.actionButton = actionButton;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.priceText = priceText;
    this.dateText = dateText;
    this.categoryText = categoryText;
    this.noteText = noteText;
    this.divider = divider;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Each step stores the id about to be looked up before the lookup, so when a lookup returns null
   * and breaks out, id still names the missing view. For example, if header_image is absent,
   * app_bar and content_frame succeed and the exception names header_image. The casts assume the
   * layout declares views of these types; a view of another type under one of these ids throws
   * ClassCastException instead.
   */
  public static AppBarDetailBinding bind(View rootView) {
    int id;
    // Leaving this block with break skips the constructor call and falls through to the error path
    // below; only a full run reaches the return.
    missingId: {
      id = ResourceIds.app_bar;
      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = ResourceIds.content_frame;
      FrameLayout contentFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = ResourceIds.header_image;
      AppCompatImageView headerImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (headerImage == null) {
        break missingId;
      }

      id = ResourceIds.detail_action_button;
      MaterialButton actionButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = ResourceIds.detail_title_text;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIds.detail_subtitle_text;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ResourceIds.price_text;
      TextView priceText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = ResourceIds.date_text;
      TextView dateText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = ResourceIds.category_text;
      TextView categoryText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (categoryText == null) {
        break missingId;
      }

      id = ResourceIds.note_text;
      TextView noteText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (noteText == null) {
        break missingId;
      }

      id = ResourceIds.detail_divider;
      // Looked up as a plain View, so there is no cast and any view type is accepted under this
      // id.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // rootView is cast to ConstraintLayout here, so bind requires a root of that type.
      return new AppBarDetailBinding((ConstraintLayout) rootView, appBar, contentFrame, headerImage,
          actionButton, titleText, subtitleText, priceText, dateText, categoryText, noteText,
          divider);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Inflates with no parent, so the root gets no parent layout params and stays detached.
   */
  public static AppBarDetailBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static AppBarDetailBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false here, so LayoutInflater returns the inflated root itself, which bind
    // needs; parent, if given, only supplies layout params, and attaching is done below.
    View root = inflater.inflate(ResourceIdsPrimary.app_bar_detail, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }
}
