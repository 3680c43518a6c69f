/*
 * Builds the premium status contract row's binding by finding its seven views once and handing
 * them to SummaryBinding3. The binding keeps no state: no variables or expressions exist, so each
 * override does nothing or returns false.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

import net.obsavan.android.R;

/**
 * SummaryBinding3 on the premium status' contract row (layout item_premium_status_payment): the
 * views by id; the adapter sets every text itself, so there is nothing to bind.
 */
public class SummaryBinding3Impl extends SummaryBinding3 {

    public SummaryBinding3Impl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 is the count of observed fields, so onFieldChange has nothing to watch. The header
        // goes in as a plain View while the other six are cast to TextView; a view of another type
        // under one of those ids throws ClassCastException here.
        super(bindingComponent, root, 0,
                root.findViewById(R.id.premium_payment_header),
                (TextView) root.findViewById(R.id.premium_payment_cancel),
                (TextView) root.findViewById(R.id.premium_payment_date),
                (TextView) root.findViewById(R.id.premium_payment_status),
                (TextView) root.findViewById(R.id.premium_payment_gateway),
                (TextView) root.findViewById(R.id.premium_payment_cycle),
                (TextView) root.findViewById(R.id.premium_payment_user));
        // Stores this binding as the root's tag so a later lookup on the row's view finds it.
        setRootTag(root);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
