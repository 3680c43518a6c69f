/*
 * Abstract data-binding base for a money-spent settings layout: it holds a public final reference
 * to each view of that layout, plus a protected view model slot for subclasses. The static inflate
 * methods inflate the layout through ViewDataBinding.inflateInternal and return the resulting
 * binding cast to this type.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import net.obsavan.android.viewmodel.MoneySpentSettingViewModel;

import app.res.ResourceIdsPrimary;

public abstract class MoneySpentSettingBinding extends ViewDataBinding {

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final TextView actionText;

    @NonNull
    public final MaterialButton actionButton;

    @NonNull
    public final TextView cancelText;

    @NonNull
    public final TextView captionText;

    @NonNull
    public final ConstraintLayout cardLayout;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final LinearLayout buttonsLayout;

    @NonNull
    public final TextView detailText;

    @NonNull
    public final TextView doneText;



    @NonNull
    public final ConstraintLayout footerLayout;

    @NonNull
    public final ConstraintLayout headerLayout;

    @NonNull
    public final TextView hintText;

    @NonNull
    public final TextView labelText;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final View divider;

    @NonNull
    public final TextView valueText;

    @NonNull
    public final ConstraintLayout unitLayout;

    /**
     * The parameter order differs from the field order, and each view is assigned by name, so
     * callers must pass the views in this parameter order. _localFieldCount tells ViewDataBinding
     * how many observables the subclass will register.
     */
    protected MoneySpentSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                       ImageView imageView, TextView actionText,
                                       ConstraintLayout cardLayout, LinearLayout buttonsLayout,
                                       ConstraintLayout contentLayout, TextView cancelText,
                                       TextView captionText, ConstraintLayout footerLayout,
                                       TextView detailText, TextView doneText,
                                       ConstraintLayout headerLayout, TextView hintText,
                                       TextView labelText, View divider, ConstraintLayout unitLayout,
                                       TextView subtitleText, RecyclerView recyclerView,
                                       MaterialButton actionButton, TextView titleText,
                                       TextView valueText, NestedScrollView scrollView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
        this.actionText = actionText;
        this.actionButton = actionButton;
        this.cancelText = cancelText;
        this.captionText = captionText;
        this.cardLayout = cardLayout;
        this.contentLayout = contentLayout;
        this.buttonsLayout = buttonsLayout;
        this.detailText = detailText;
        this.doneText = doneText;
        this.divider = divider;
        this.footerLayout = footerLayout;
        this.headerLayout = headerLayout;
        this.hintText = hintText;
        this.labelText = labelText;
        this.recyclerView = recyclerView;
        this.scrollView = scrollView;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
        this.valueText = valueText;
        this.unitLayout = unitLayout;
    }

    /**
     * Left to the concrete binding class; viewModel below is the shared state that subclasses keep
     * the model in.
     */
    public abstract void setViewModel(@Nullable MoneySpentSettingViewModel viewModel);

    protected MoneySpentSettingViewModel viewModel;

    /**
     * Uses DataBindingUtil's default component, which is null unless the app has set one.
     */
    @NonNull
    public static MoneySpentSettingBinding inflate(@NonNull LayoutInflater _inflater, @Nullable ViewGroup _parent, boolean _attachToParent) {
        return inflate(_inflater, _parent, _attachToParent, DataBindingUtil.getDefaultComponent());
    }

    /**
     * inflateInternal inflates the layout and builds its binding. The cast holds only if that
     * layout's binding extends this class; otherwise it throws ClassCastException.
     */
    @NonNull
    public static MoneySpentSettingBinding inflate(@NonNull LayoutInflater _inflater, @Nullable ViewGroup _parent, boolean _attachToParent, @Nullable Object _bindingComponent) {
        return (MoneySpentSettingBinding) ViewDataBinding.inflateInternal(_inflater, ResourceIdsPrimary.h3, _parent, _attachToParent, _bindingComponent);
    }
}
