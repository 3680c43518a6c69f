/*
 * Declares the view fields and a presenter slot for the form_fragment layout on an abstract
 * data-binding class. Instances come from the inflate methods, which leave inflation and the
 * choice of concrete subclass to ViewDataBinding.inflateInternal and cast the result. The
 * protected presenter field is for subclasses, which must implement setPresenter to accept a
 * HousingPlanViewModel.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.model.HousingPlanViewModel;
import app.res.AppResourceIds;

public abstract class FormFragmentBinding extends ViewDataBinding {
    public final Spinner countrySpinner;
    public final FrameLayout contentFrame;
    public final Button submitButton;
    public final Spinner unitSpinner;
    public final RelativeLayout headerLayout;
    public final TextView titleText;
    public final View divider;
    public final TextView subtitleText;
    public final ScrollView scrollView;
    public final TextView footerText;
    protected HousingPlanViewModel presenter;
    /**
     * fieldCount goes straight to ViewDataBinding as the number of observed fields. The ten views
     * are stored as given with no null checks, so a null argument leaves that field null.
     */
    protected FormFragmentBinding(Object component, View root, int fieldCount,
                                  Spinner countrySpinner,
                                  FrameLayout contentFrame,
                                  Button submitButton,
                                  Spinner unitSpinner,
                                  RelativeLayout headerLayout,
                                  TextView titleText,
                                  View divider,
                                  TextView subtitleText,
                                  ScrollView scrollView,
                                  TextView footerText) {
        super(component, root, fieldCount);
        this.countrySpinner = countrySpinner;
        this.contentFrame = contentFrame;
        this.submitButton = submitButton;
        this.unitSpinner = unitSpinner;
        this.headerLayout = headerLayout;
        this.titleText = titleText;
        this.divider = divider;
        this.subtitleText = subtitleText;
        this.scrollView = scrollView;
        this.footerText = footerText;
    }

    public abstract void setPresenter(HousingPlanViewModel presenter);

    public static FormFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Uses DataBindingUtil's default component, which is whatever setDefaultComponent last
        // set, or null if it was never set.
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    public static FormFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent, Object component) {
        // The cast assumes form_fragment maps to a FormFragmentBinding subclass; with
        // attachToParent true the inflated root is added to parent.
        return (FormFragmentBinding) ViewDataBinding.inflateInternal(inflater,
                AppResourceIds.ResourceIdsPrimary.form_fragment,
                parent, attachToParent, component);
    }

}
