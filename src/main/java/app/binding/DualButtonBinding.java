/*
 * Abstract data-binding holder for a layout with two MaterialButtons and an image. Both inflate
 * overloads end in ViewDataBinding.inflateInternal with the dual_button layout; the shorter one
 * supplies DataBindingUtil's default component.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;

import com.google.android.material.button.MaterialButton;

import app.res.ResourceIdsPrimary;

public abstract class DualButtonBinding extends androidx.databinding.ViewDataBinding {
  public final MaterialButton actionButton;

  public final ImageView image;

  public final MaterialButton secondaryButton;

  protected DualButtonBinding(Object component, View root, int index, MaterialButton actionButton,
      ImageView image, MaterialButton secondaryButton) {
    super(component, root, index);
    this.actionButton = actionButton;
    this.image = image;
    this.secondaryButton = secondaryButton;
  }

  public static DualButtonBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Delegates inflation and construction of the binding to inflateInternal; the caller's component
   * is passed through unchanged.
   */
  public static DualButtonBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    return androidx.databinding.ViewDataBinding.inflateInternal(inflater, ResourceIdsPrimary.dual_button, root, attachToRoot, component);
  }
}
