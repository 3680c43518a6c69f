package net.obsavan.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The panel of the receipt camera screen that holds the receipt's setting rows; the layout puts
 * its rows inside it, stacked vertically.
 */
public class ReceiptSettingView extends LinearLayout {

    public ReceiptSettingView(Context context) {
        this(context, null);
    }

    public ReceiptSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
