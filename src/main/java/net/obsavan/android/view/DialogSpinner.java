/*
 * A Spinner built through the layout-inflation constructor; its detach override only forwards to
 * Spinner, so it behaves like a plain Spinner.
 */
package net.obsavan.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class DialogSpinner extends Spinner {

	public DialogSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDetachedFromWindow () {
    	super.onDetachedFromWindow();
    }
}
