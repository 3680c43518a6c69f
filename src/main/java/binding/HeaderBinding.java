/*
 * View binding for the calendar history header layout. inflate builds the row, finds its icon,
 * title and close button by id, and keeps them in final fields for the adapter. The root
 * LinearLayout serves both as contentView and as the view getRoot returns.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.obsavan.android.R;

/**
 * View binding of the calendar's dismissible header row: an icon, a title and a close button in one
 * row; the row itself is the content view the adapter gives its margins.
 */
public final class HeaderBinding implements ViewBinding {
    @NonNull
    public final LinearLayout contentView;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ImageView closeButton;

    @NonNull
    private final LinearLayout rootView;

    private HeaderBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon, @NonNull TextView titleText,
            @NonNull ImageView closeButton) {
        this.rootView = rootView;
        this.contentView = rootView;
        this.icon = icon;
        this.titleText = titleText;
        this.closeButton = closeButton;
    }

    @NonNull
    public static HeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against the parent without attaching gives the row layout params from that
        // parent. The row is added to the parent only when attachToParent is set.
        View root = inflater.inflate(R.layout.calendar_history_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The three ids must exist in calendar_history_header, and the cast needs a LinearLayout
        // root.
        return new HeaderBinding((LinearLayout) root, root.findViewById(R.id.calendar_header_icon),
                root.findViewById(R.id.calendar_header_title), root.findViewById(R.id.calendar_header_close));
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
