/*
 * Declares the typed view fields and inflate entry points for the list_item_content layout,
 * leaving model binding to a subclass that implements bindViewModel. The base constructor only
 * stores the four views. The first inflate supplies the default data-binding component; the second
 * has ViewDataBinding.inflateInternal inflate the layout and build its binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.res.ResourceIdsPrimary;
import onboarding.course.model.ContentViewModel;

public abstract class ListItemBinding2 extends ViewDataBinding {
  public final ImageView avatarImage;

  public final ConstraintLayout container;

  public final Guideline guideline;

  public final TextView titleText;

  /**
   * Declared for subclasses; nothing in this class reads or writes it.
   */
  protected ContentViewModel viewModel;

  protected ListItemBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView avatarImage, TextView titleText, ConstraintLayout container, Guideline guideline) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarImage = avatarImage;
    this.titleText = titleText;
    this.container = container;
    this.guideline = guideline;
  }

  public static ListItemBinding2 inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static ListItemBinding2 inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // The concrete binding returned is whatever type the data-binding mapper registers for this
    // layout resource. attachToRoot behaves as in LayoutInflater.
    return ViewDataBinding.inflateInternal(inflater, ResourceIdsPrimary.list_item_content, root, attachToRoot, component);
  }

  public abstract void bindViewModel(ContentViewModel viewModel);
}
