package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import app.R;
import views.ViewLookup;

/**
 * Holds the views of the summary layout plus a nested binding for the included content layout.
 */
public final class SummaryBinding implements ViewBinding {
    private final ScrollView rootView;

    public final ContentLayoutBinding includedBinding;

    public final Space spacer;

    public final TextView footerText;

    public final TextView titleText;

    public final TextView valueText;

    private SummaryBinding(ScrollView rootView, ContentLayoutBinding includedBinding,
            Space spacer, TextView footerText, TextView titleText, TextView valueText) {
        this.rootView = rootView;
        this.includedBinding = includedBinding;
        this.spacer = spacer;
        this.footerText = footerText;
        this.titleText = titleText;
        this.valueText = valueText;
    }

    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    public static SummaryBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached; the add below runs only when attachToParent is true, which needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.summary, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The included layout is bound first, so a fault inside it is reported before any view of this
     * layout is checked.
     */
    public static SummaryBinding bind(View rootView) {
        // Each lookup keeps its id so that a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.summary_include;
            View includedView = ViewLookup.findChildView(rootView, id);
            ContentLayoutBinding includedBinding;
            if (includedView != null) {
                // The nested bind runs before later lookups and throws on its own missing views.
                includedBinding = ContentLayoutBinding.bind(includedView);
                id = R.id.summary_title;
                TextView titleText = (TextView) ViewLookup.findChildView(rootView, id);
                if (titleText != null) {
                    id = R.id.header_text;
                    // The value text is found under the header_text id, so the layout must give it
                    // that id.
                    TextView valueText = (TextView) ViewLookup.findChildView(rootView, id);
                    if (valueText != null) {
                        id = R.id.summary_spacer;
                        Space spacer = (Space) ViewLookup.findChildView(rootView, id);
                        if (spacer != null) {
                            id = R.id.footer_text;
                            TextView footerText = (TextView) ViewLookup.findChildView(rootView, id);
                            if (footerText != null) {
                                // The root view must be a ScrollView or this cast throws.
                                return new SummaryBinding((ScrollView) rootView, includedBinding, spacer, footerText, titleText, valueText);
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        // id holds the first lookup here that returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
