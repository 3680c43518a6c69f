/*
 * Abstract data binding base for the text_item layout, holding one TextView and offering static
 * inflate helpers that create the layout's binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.res.ResourceIdsPrimary;

/**
 * Base binding for simple single-text item layouts.
 */
public abstract class TextItemBinding extends ViewDataBinding {
    @NonNull public final TextView textView;
    protected TextItemBinding(Object bindingComponent, View rootView, int localFieldCount, TextView textView) {
        super(bindingComponent, rootView, localFieldCount);
                    this.textView = textView;
    }
    @NonNull public static TextItemBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup root, boolean attachToParent) {
        // Uses the default binding component from DataBindingUtil when the caller does not supply
        // one.
        return inflate(inflater, root, attachToParent, DataBindingUtil.getDefaultComponent());
    }
    @NonNull public static TextItemBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup root, boolean attachToParent, @Nullable Object bindingComponent) {
        // inflateInternal inflates text_item and returns its binding. The cast assumes that
        // binding is a TextItemBinding subclass and fails with ClassCastException otherwise.
        return (TextItemBinding)ViewDataBinding.inflateInternal(inflater, ResourceIdsPrimary.text_item, root, attachToParent, bindingComponent);
    }
}
