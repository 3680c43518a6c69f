/*
 * Binds the life_plan_calculator layout: inflate inflates it, and bind looks up eleven child views
 * by id and stores them in public fields, keeping the CoordinatorLayout root for getRoot. Callers
 * can inflate through this class or pass an already inflated root to bind. Both paths end in bind,
 * which throws if any id is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import net.obsavan.android.R;

/**
 * Holds the views of the life_plan_calculator layout (the asset course's goal calculator): the
 * target age and amount fields, their error dividers and hints, the total, the overlay and the
 * bottom sheet holding the number pad (R.id.numberPad).
 */
public final class LifePlanCalculatorBinding implements ViewBinding {
    private final CoordinatorLayout rootView;

    public final TextView titleText;

    public final TextView subtitleText;

    public final EditText inputField;

    public final TextView dateText;

    public final View dividerOne;

    public final View dividerTwo;

    public final View separatorView;

    public final TextView hintText;

    public final TextView categoryText;

    public final MaterialButton actionButton;

    public final FrameLayout calculatorContent;

    private LifePlanCalculatorBinding(CoordinatorLayout rootView, TextView titleText, TextView subtitleText,
            EditText inputField, TextView dateText, View dividerOne, View dividerTwo, View separatorView,
            TextView hintText, TextView categoryText, MaterialButton actionButton, FrameLayout calculatorContent) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.inputField = inputField;
        this.dateText = dateText;
        this.dividerOne = dividerOne;
        this.dividerTwo = dividerTwo;
        this.separatorView = separatorView;
        this.hintText = hintText;
        this.categoryText = categoryText;
        this.actionButton = actionButton;
        this.calculatorContent = calculatorContent;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    public static LifePlanCalculatorBinding inflate(LayoutInflater inflater) {
        // Inflates without a parent, so the root gets no layout params from a container and is
        // attached nowhere.
        return inflate(inflater, null, false);
    }

    public static LifePlanCalculatorBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater is never asked to attach. When attachToParent is true the root is added
        // with addView instead, so parent must then be non-null or addView throws a
        // NullPointerException.
        View root = inflater.inflate(R.layout.life_plan_calculator, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LifePlanCalculatorBinding bind(View rootView) {
        // Index i of this array decides which constructor argument the view found for ids[i]
        // becomes. For example, views[0] (life_plan_total) lands in titleText and views[10]
        // (life_plan_calculator) in calculatorContent. Reordering ids without reordering the
        // constructor call swaps fields or fails a cast.
        int[] ids = {
            R.id.life_plan_total, R.id.life_plan_info, R.id.life_plan_age, R.id.life_plan_amount,
            R.id.life_plan_overlay, R.id.life_plan_age_divider, R.id.life_plan_amount_divider,
            R.id.life_plan_age_hint, R.id.life_plan_amount_hint, R.id.life_plan_register, R.id.life_plan_calculator,
        };
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            // The first id with no view stops the loop, so the message names only that one.
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: "
                        + rootView.getResources().getResourceName(ids[i]));
            }
        }
        // These casts throw ClassCastException if the view at an id has another type, for example
        // if the root is not a CoordinatorLayout.
        return new LifePlanCalculatorBinding((CoordinatorLayout) rootView, (TextView) views[0], (TextView) views[1],
                (EditText) views[2], (TextView) views[3], views[4], views[5], views[6], (TextView) views[7],
                (TextView) views[8], (MaterialButton) views[9], (FrameLayout) views[10]);
    }
}
