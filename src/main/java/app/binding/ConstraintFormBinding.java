/*
 * Holds typed references to ten views of a data-binding layout. The class is abstract, so a
 * subclass creates the instances and does the binding work. The constructor passes component, root
 * and index to ViewDataBinding and stores each view reference once in a public final field.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class ConstraintFormBinding extends androidx.databinding.ViewDataBinding {
  public final LinearLayout headerLayout;

  public final TextView titleText;

  public final ImageView iconImage;

  public final TextView subtitleText;

  public final ImageView avatarImage;

  public final View separator;

  public final TextView statusText;

  public final ConstraintLayout contentLayout;

  public final View dividerLine;

  public final TextView footerText;

  /**
   * Arguments are stored as given, with no null checks; the caller supplies views already resolved
   * from the layout.
   */
  protected ConstraintFormBinding(Object component, View root, int index,
      LinearLayout headerLayout, TextView titleText, ImageView iconImage, TextView subtitleText,
      ImageView avatarImage, View separator, TextView statusText, ConstraintLayout contentLayout,
      View dividerLine, TextView footerText) {
    super(component, root, index);
    this.headerLayout = headerLayout;
    this.titleText = titleText;
    this.iconImage = iconImage;
    this.subtitleText = subtitleText;
    this.avatarImage = avatarImage;
    this.separator = separator;
    this.statusText = statusText;
    this.contentLayout = contentLayout;
    this.dividerLine = dividerLine;
    this.footerText = footerText;
  }
}
