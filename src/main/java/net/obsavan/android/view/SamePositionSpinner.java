package net.obsavan.android.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * A spinner that reports every selection, including a reselection of the current item.
 */
public class SamePositionSpinner extends AppCompatSpinner {

	public SamePositionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSelection(int position, boolean animate) {
    	// The position is compared before calling super, because afterwards it always equals the
    	// new position. The listener call is manual only for a repeated selection, so a new
    	// position is not reported twice.
    	boolean sameSelected = (position == getSelectedItemPosition());
    	super.setSelection(position, animate);
    	if (sameSelected && getOnItemSelectedListener() != null) {
    		// Spinner does not call the OnItemSelectedListener if the same item is selected, so do it manually now
    		getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
    	}
    }

    @Override
    public void setSelection(int position) {
    	boolean sameSelected = (position == getSelectedItemPosition());
    	super.setSelection(position);
    	if (sameSelected && getOnItemSelectedListener() != null) {
    		// Spinner does not call the OnItemSelectedListener if the same item is selected, so do it manually now
    		getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
    	}
    }
}
