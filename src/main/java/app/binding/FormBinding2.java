/*
 * Holds typed references to every input, spinner, label, icon, button and toolbar of a form whose
 * root is a RelativeLayout. Either inflate overload builds the tree from the layout resource and
 * hands its root to bind. bind looks the views up one by one in a fixed order and stops at the
 * first one that is absent. The holder is only built when every lookup succeeds; otherwise bind
 * throws a NullPointerException naming that id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputLayout;

import app.res.AppResourceIds.ResourceIds;
import app.res.AppResourceIds.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

public final class FormBinding2 implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final TextInputLayout firstInputLayout;

  @NonNull
  public final EditText firstEditText;

  @NonNull
  public final TextInputLayout secondInputLayout;

  @NonNull
  public final EditText secondEditText;

  @NonNull
  public final Spinner firstSpinner;

  @NonNull
  public final TextView firstLabel;

  @NonNull
  public final TextInputLayout thirdInputLayout;

  @NonNull
  public final EditText thirdEditText;

  @NonNull
  public final Spinner secondSpinner;

  @NonNull
  public final TextView secondLabel;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Only stores the references it is given; callers reach it through bind, which has already
   * checked that each one is non-null.
   */
  private FormBinding2(@NonNull RelativeLayout rootView, @NonNull Button submitButton,
      @NonNull TextInputLayout firstInputLayout, @NonNull EditText firstEditText,
      @NonNull TextInputLayout secondInputLayout, @NonNull EditText secondEditText,
      @NonNull Spinner firstSpinner, @NonNull TextView firstLabel,
      @NonNull TextInputLayout thirdInputLayout, @NonNull EditText thirdEditText,
      @NonNull Spinner secondSpinner, @NonNull TextView secondLabel, @NonNull ImageView icon,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.submitButton = submitButton;
    this.firstInputLayout = firstInputLayout;
    this.firstEditText = firstEditText;
    this.secondInputLayout = secondInputLayout;
    this.secondEditText = secondEditText;
    this.firstSpinner = firstSpinner;
    this.firstLabel = firstLabel;
    this.thirdInputLayout = thirdInputLayout;
    this.thirdEditText = thirdEditText;
    this.secondSpinner = secondSpinner;
    this.secondLabel = secondLabel;
    this.icon = icon;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormBinding2 inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-specific layout params and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params; it is attached
    // separately below.
    View root = inflater.inflate(ResourceIdsPrimary.layout_form, parent, false);
    if (attachToParent) {
      // With attachToParent true the parent must be non-null, because addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormBinding2 bind(@NonNull View rootView) {
    // A view that is not found breaks out with its id for the error message.
    int id;
    // The lookups run in the order below, and the first null ends the block. If a layout lacks
    // both first_spinner and toolbar, only first_spinner is reported.
    missingId: {
      id = ResourceIds.submit_button;
      Button submitButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // Each TextInputLayout and its EditText are found separately by their own ids from the root,
      // not through the layout's child.
      id = ResourceIds.first_input_layout;
      TextInputLayout firstInputLayout =
          (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (firstInputLayout == null) {
        break missingId;
      }

      id = ResourceIds.first_edit_text;
      EditText firstEditText = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (firstEditText == null) {
        break missingId;
      }

      id = ResourceIds.second_input_layout;
      TextInputLayout secondInputLayout =
          (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (secondInputLayout == null) {
        break missingId;
      }

      id = ResourceIds.second_edit_text;
      EditText secondEditText = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (secondEditText == null) {
        break missingId;
      }

      // The two spinners and two labels are distinct views, each with its own id, checked in this
      // order.
      id = ResourceIds.first_spinner;
      Spinner firstSpinner = (Spinner) ViewBindings.findChildViewById(rootView, id);
      if (firstSpinner == null) {
        break missingId;
      }

      id = ResourceIds.first_label;
      TextView firstLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (firstLabel == null) {
        break missingId;
      }

      id = ResourceIds.third_input_layout;
      TextInputLayout thirdInputLayout =
          (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (thirdInputLayout == null) {
        break missingId;
      }

      id = ResourceIds.third_edit_text;
      EditText thirdEditText = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (thirdEditText == null) {
        break missingId;
      }

      id = ResourceIds.second_spinner;
      Spinner secondSpinner = (Spinner) ViewBindings.findChildViewById(rootView, id);
      if (secondSpinner == null) {
        break missingId;
      }

      id = ResourceIds.second_label;
      TextView secondLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (secondLabel == null) {
        break missingId;
      }

      // The icon field is filled from the form_icon id; a view with any other id is not picked up
      // here.
      id = ResourceIds.form_icon;
      ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // Ids are searched only under this root, so the toolbar id can be reused in other layouts
      // without a clash.
      id = ResourceIds.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Several arguments share a type (three TextInputLayout/EditText pairs, two Spinner/TextView
      // pairs), so a swap here would still compile. The order must match the constructor's
      // parameter list. The root cast throws ClassCastException if the root is not a
      // RelativeLayout.
      return new FormBinding2((RelativeLayout) rootView, submitButton, firstInputLayout,
          firstEditText, secondInputLayout, secondEditText, firstSpinner, firstLabel,
          thirdInputLayout, thirdEditText, secondSpinner, secondLabel, icon, toolbar);
    }
    // id still holds the last id assigned before the break, which is the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
