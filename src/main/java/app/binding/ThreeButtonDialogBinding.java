/*
 * Wraps the three-button dialog layout: a ScrollView root holding three buttons and two text
 * views, each required and found by id in bind. The two inflate overloads create the layout, with
 * or without a parent, and pass it to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

public final class ThreeButtonDialogBinding implements ViewBinding {
  private final ScrollView rootView;

  public final Button firstButton;

  public final Button secondButton;

  public final Button thirdButton;

  public final TextView titleText;

  public final TextView subtitleText;

  private ThreeButtonDialogBinding(ScrollView rootView, Button firstButton,
      Button secondButton, Button thirdButton, TextView titleText,
      TextView subtitleText) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  public static ThreeButtonDialogBinding inflate(LayoutInflater inflater) {
    // Passes no parent, so the root takes no layout params from one and is left unattached.
    return inflate(inflater, null, false);
  }

  public static ThreeButtonDialogBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(ResourceIdsPrimary.three_button_dialog, parent, false);
    // The layout is inflated unattached and added here only on request, so parent must be non-null
    // when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ThreeButtonDialogBinding bind(View rootView) {
    int id;
    // Lookups run in a fixed order: first, second and third button, then title and subtitle.
    // Example: if secondButton is absent, id still holds ResourceIds.secondButton when the break
    // fires. The exception then names it, and the remaining three views are never searched.
    missingId: {
      id = ResourceIds.firstButton;
      Button firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = ResourceIds.secondButton;
      Button secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = ResourceIds.thirdButton;
      Button thirdButton = ViewBindings.findChildViewById(rootView, id);
      if (thirdButton == null) {
        break missingId;
      }

      id = ResourceIds.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIds.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // Reached only when all five views exist; the root must be a ScrollView for the cast to
      // succeed.
      return new ThreeButtonDialogBinding((ScrollView) rootView, firstButton, secondButton,
          thirdButton, titleText, subtitleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
