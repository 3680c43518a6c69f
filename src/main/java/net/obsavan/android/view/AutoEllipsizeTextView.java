/*
 * TextView that, after its next layout, shortens text set through setEllipsizedText to what fits
 * in a given number of lines. setEllipsizedText stores the limit and mode and registers a one-time
 * layout listener that does the cutting.
 */
package net.obsavan.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.TextView;

public class AutoEllipsizeTextView extends TextView implements ViewTreeObserver.OnGlobalLayoutListener {

    private TextUtils.TruncateAt ellipsizeMode;
    private int maxLines;

    public AutoEllipsizeTextView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public void setEllipsizedText(CharSequence text, int maxLines, TextUtils.TruncateAt ellipsizeMode) {
        super.setText(text);

        this.maxLines = maxLines;
        this.ellipsizeMode = ellipsizeMode;

        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // Removed first, so the setText below does not trigger this again.
        getViewTreeObserver().removeOnGlobalLayoutListener(this);

        // Text with fewer lines than maxLines is kept; exactly maxLines is still ellipsized.
        if (maxLines > getLineCount()) {
            return;
        }

        // total width of the first maxLines lines
        float ellipsizeWidth = 0.0f;
        // Line widths 120 and 90 with maxLines 2 give 210, and the text is cut to fit 210 pixels.
        for (int i = 0; i < maxLines; i++) {
            ellipsizeWidth += getLayout().getLineMax(i);
        }
        super.setText(TextUtils.ellipsize(getText(), getPaint(), ellipsizeWidth, ellipsizeMode));
    }
}
