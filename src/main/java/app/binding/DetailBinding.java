/*
 * Declares the views of the detail layout, plus a DetailViewModel variable, for the data binding
 * library. setViewModel is abstract, so storing the model and reacting to it is up to the concrete
 * binding that inflateInternal returns. The two inflate overloads differ only in whether the
 * caller supplies the DataBindingComponent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import app.res.ResourceIdsPrimary;
import onboarding.course.model.DetailViewModel;

public abstract class DetailBinding extends ViewDataBinding {
    public final TextView titleText;
    public final TextView subtitleText;
    public final LinearLayout headerRow;
    public final TextView nameText;
    public final TextView dateText;
    public final MaterialButton actionButton;
    public final LinearLayout contentRow;
    public final LinearLayout infoRow;
    public final LinearLayout statusRow;
    public final LinearLayout footerRow;
    public final ConstraintLayout rootLayout;
    public final TextView valueText;
    public final TextView labelText;
    public final FrameLayout container;
    public final LinearLayout leftPanel;
    public final LinearLayout rightPanel;
    public final AppCompatTextView primaryText;
    public final AppCompatTextView secondaryText;
    public final MaterialButton positiveButton;
    public final MaterialButton negativeButton;
    public final AppCompatTextView hintText;
    /**
     * Protected so the concrete binding can read and write it. Nothing here assigns it, so it
     * stays null until a subclass does.
     */
    protected DetailViewModel viewModel;

    /**
     * localFieldCount is passed to ViewDataBinding to size its table of observed fields. The
     * twenty-one view references are stored without any null check.
     */
    protected DetailBinding(Object bindingComponent, View root, int localFieldCount, TextView titleText, TextView subtitleText, LinearLayout headerRow, TextView nameText, TextView dateText, MaterialButton actionButton, LinearLayout contentRow, LinearLayout infoRow, LinearLayout statusRow, LinearLayout footerRow, ConstraintLayout rootLayout, TextView valueText, TextView labelText, FrameLayout container, LinearLayout leftPanel, LinearLayout rightPanel, AppCompatTextView primaryText, AppCompatTextView secondaryText, MaterialButton positiveButton, MaterialButton negativeButton, AppCompatTextView hintText) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.headerRow = headerRow;
        this.nameText = nameText;
        this.dateText = dateText;
        this.actionButton = actionButton;
        this.contentRow = contentRow;
        this.infoRow = infoRow;
        this.statusRow = statusRow;
        this.footerRow = footerRow;
        this.rootLayout = rootLayout;
        this.valueText = valueText;
        this.labelText = labelText;
        this.container = container;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
        this.hintText = hintText;
    }

    /**
     * Abstract here, so which views react to the model depends entirely on the concrete binding.
     */
    public abstract void setViewModel(DetailViewModel viewModel);

    public static DetailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Falls back to the default DataBindingComponent. A caller that needs its own component,
        // for custom binding adapters, should use the four-argument overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static DetailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // inflateInternal inflates the detail layout and returns its binding, attaching to root
        // only when attachToRoot is true.
        return ViewDataBinding.inflateInternal(inflater, ResourceIdsPrimary.detail, root, attachToRoot, component);
    }
}
