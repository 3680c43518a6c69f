/*
 * Declares the data-binding holder for the recycler_list layout, exposing its button, icon, scroll
 * view, list and two text views as final fields set once by the constructor; both inflate methods
 * return whatever binding ViewDataBinding.inflateInternal builds for that layout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import app.res.AppResourceIds;

public abstract class RecyclerListBinding extends ViewDataBinding {

  public final MaterialButton button;

  public final TextView countText;

  public final TextView emptyText;

  public final ImageView icon;

  public final RecyclerView list;

  public final ScrollView scroll;

  /**
   * _localFieldCount tells ViewDataBinding how many observed fields to track.
   */
  protected RecyclerListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton button, ImageView icon, ScrollView scroll, TextView emptyText,
      TextView countText, RecyclerView list) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button = button;
    this.icon = icon;
    this.scroll = scroll;
    this.emptyText = emptyText;
    this.countText = countText;
    this.list = list;
  }

  public static RecyclerListBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // Falls back to the default component registered with DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static RecyclerListBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    // Unlike the view-binding classes, attaching is left to inflateInternal through attachToRoot.
    return ViewDataBinding.inflateInternal(inflater, AppResourceIds.ResourceIdsPrimary.recycler_list, root, attachToRoot, component);
  }
}
