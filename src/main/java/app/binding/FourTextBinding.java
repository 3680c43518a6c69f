/*
 * Holds typed references to the root RelativeLayout and four TextViews of the four_text layout.
 * inflate builds the view tree from ResourceIdsPrimary.four_text and hands its root to bind. bind
 * looks up each child by its ResourceIds entry in a fixed order and stops at the first one absent.
 * A binding is created only once all four views are found, so every public field is set when
 * construction succeeds.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

public final class FourTextBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView firstText;

    @NonNull
    public final TextView secondText;

    @NonNull
    public final TextView thirdText;

    @NonNull
    public final TextView fourthText;

    private FourTextBinding(@NonNull RelativeLayout rootView, @NonNull TextView firstText,
            @NonNull TextView secondText, @NonNull TextView thirdText, @NonNull TextView fourthText) {
        this.rootView = rootView;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FourTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attachToParent false lets the parent supply layout params while
        // inflate returns the inflated root itself, which bind needs. Attaching is then done by
        // hand below, and a true attachToParent requires a non-null parent or addView fails.
        View root = inflater.inflate(ResourceIdsPrimary.four_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FourTextBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so the code after the labeled block can name whichever
        // view was missing; for example, if secondText is absent, the message names
        // four_text_second_text.
        int id;
        missingId: {
            id = ResourceIds.four_text_first_text;
            TextView firstText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (firstText == null) {
                break missingId;
            }

            id = ResourceIds.four_text_second_text;
            TextView secondText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (secondText == null) {
                break missingId;
            }

            id = ResourceIds.four_text_third_text;
            TextView thirdText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (thirdText == null) {
                break missingId;
            }

            id = ResourceIds.four_text_fourth_text;
            TextView fourthText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (fourthText == null) {
                break missingId;
            }

            // Reached only when all four lookups succeed; the cast throws ClassCastException if
            // the layout root is not a RelativeLayout.
            return new FourTextBinding((RelativeLayout) rootView, firstText, secondText, thirdText,
                    fourthText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
