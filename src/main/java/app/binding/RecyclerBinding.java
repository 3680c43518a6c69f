/*
 * Abstract data binding for a layout with one RecyclerView, exposed under two field names. The
 * concrete subclass is the one that ViewDataBinding.inflateInternal chooses for R.layout.recycler,
 * using DataBindingUtil's default component unless one is given.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.R;

public abstract class RecyclerBinding extends androidx.databinding.ViewDataBinding {
    public final RecyclerView itemList;

    /** The list under the name the place map screen reads. */
    public final RecyclerView placeList;

    protected RecyclerBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RecyclerView itemList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.itemList = itemList;
        // Both fields refer to one RecyclerView, so an adapter or layout manager set through
        // either field is seen through the other.
        this.placeList = itemList;
    }

    public static RecyclerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    public static RecyclerBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent, Object component) {
        return (RecyclerBinding) ViewDataBinding.inflateInternal(inflater, R.layout.recycler, parent, attachToParent, component);
    }
}
