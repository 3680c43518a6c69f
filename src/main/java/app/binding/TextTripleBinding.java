/*
 * Declares the data-binding holder for the text_triple layout, with title, subtitle and summary
 * text views; both inflate methods build it through ViewDataBinding.inflateInternal.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.res.AppResourceIds;

public abstract class TextTripleBinding extends ViewDataBinding {

  public final TextView subtitle;

  public final TextView summary;

  public final TextView title;

  protected TextTripleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView subtitle, TextView summary, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.subtitle = subtitle;
    this.summary = summary;
    this.title = title;
  }

  public static TextTripleBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static TextTripleBinding inflate(LayoutInflater inflater, Object component) {
    // Always inflated with no parent and detached, so the caller must add getRoot() to a view
    // group itself.
    return ViewDataBinding.inflateInternal(inflater, AppResourceIds.ResourceIdsPrimary.text_triple, null, false, component);
  }
}
