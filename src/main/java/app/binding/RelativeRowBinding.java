/*
 * Binds a RelativeLayout row with title, icon, subtitle and value views and two panels. inflate
 * inflates the layout and hands the root to bind. bind looks up four text and image ids and then
 * the right panel in order, throwing a NullPointerException that names the first missing id. The
 * left panel is not looked up, because it is the root view itself.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

public final class RelativeRowBinding implements ViewBinding {
  private final RelativeLayout rootView;


  public final TextView titleText;


  public final ImageView iconImage;


  public final TextView subtitleText;


  public final TextView valueText;


  /**
   * Refers to the same object as rootView, so changes made through leftPanel apply to the whole
   * row.
   */
  public final RelativeLayout leftPanel;


  public final RelativeLayout rightPanel;

  private RelativeRowBinding(
      RelativeLayout rootView,
      TextView titleText,
      ImageView iconImage,
      TextView subtitleText,
      TextView valueText,
      RelativeLayout leftPanel,
      RelativeLayout rightPanel
  ) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.iconImage = iconImage;
    this.subtitleText = subtitleText;
    this.valueText = valueText;
    this.leftPanel = leftPanel;
    this.rightPanel = rightPanel;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Each lookup updates id first, and a null result breaks out so that the message names that id.
   * For example, with row_value_text missing, title, icon and subtitle are found and the fourth
   * lookup triggers the exception.
   */
  public static RelativeRowBinding bind(View rootView) {
    int id;
    missingId: {
      id = ResourceIds.row_title_text;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIds.row_icon_image;
      ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = ResourceIds.row_subtitle_text;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ResourceIds.row_value_text;
      TextView valueText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      // No lookup and no null check: the root is reused as leftPanel, so this step cannot fail,
      // and id keeps row_value_text until right_panel is assigned.
      RelativeLayout leftPanel = (RelativeLayout) rootView;

      id = ResourceIds.right_panel;
      RelativeLayout rightPanel = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rightPanel == null) {
        break missingId;
      }

      return new RelativeRowBinding((RelativeLayout) rootView, titleText, iconImage, subtitleText,
          valueText, leftPanel, rightPanel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static RelativeRowBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot false makes inflate return the row root itself, as bind needs. parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(ResourceIdsPrimary.relative_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
