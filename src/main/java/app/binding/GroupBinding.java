/*
 * Abstract data binding holder for a group layout: it exposes the layout's views as public fields
 * and declares two variables, a GroupViewModel and its OnClickListener, which a concrete subclass
 * stores in mViewModel and mClickListener when the setters are called. Both inflate overloads go
 * through the data binding library, and the shorter one uses the default binding component.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import net.obsavan.android.view.model.GroupViewModel;

import app.res.ResourceIdsPrimary;

public abstract class GroupBinding extends ViewDataBinding {
  public final TextView nameText;

  public final FrameLayout container;

  public final Button confirmButton;

  public final RelativeLayout buttonLayout;

  public final View divider;

  public final TextView emptyText;

  public final ScrollView scrollView;

  protected GroupViewModel mViewModel;

  protected GroupViewModel.OnClickListener mClickListener;

  protected GroupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView nameText, FrameLayout container, Button confirmButton,
      RelativeLayout buttonLayout, View divider, TextView emptyText, ScrollView scrollView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nameText = nameText;
    this.container = container;
    this.confirmButton = confirmButton;
    this.buttonLayout = buttonLayout;
    this.divider = divider;
    this.emptyText = emptyText;
    this.scrollView = scrollView;
  }

  public abstract void setViewModel(GroupViewModel viewModel);

  public abstract void setClickListener(GroupViewModel.OnClickListener clickListener);

  public static GroupBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * root and attachToRoot are handed straight to the library, so attaching is decided there; the
   * cast assumes the layout binds to a GroupBinding.
   */
  public static GroupBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object _bindingComponent) {
    return (GroupBinding) ViewDataBinding.inflateInternal(inflater, ResourceIdsPrimary.group, root, attachToRoot, _bindingComponent);
  }
}
