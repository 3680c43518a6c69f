/*
 * Binds the scroll_form layout: a ScrollView root holding an included sub-layout, texts, two
 * MaterialButtons, a FragmentContainerView and a Space. inflate inflates
 * ResourceIdsPrimary.scroll_form and calls bind. bind first finds the included view and binds it
 * through IncludedLayoutBinding.bind, then looks up the other eleven children in a fixed order.
 * The binding is built only when all are found; otherwise a NullPointerException names the first
 * absent ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

public final class ScrollFormBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    /**
     * Holds the binding object for the included layout rather than the raw view, so that layout's
     * own views are reached through it.
     */
    @NonNull
    public final IncludedLayoutBinding includedBar;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final MaterialButton primaryButton;

    @NonNull
    public final MaterialButton secondaryButton;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final FragmentContainerView fragmentContainer;

    @NonNull
    public final TextView firstText;

    @NonNull
    public final TextView secondText;

    @NonNull
    public final TextView thirdText;

    @NonNull
    public final TextView fourthText;

    @NonNull
    public final Space spacer;

    @NonNull
    public final TextView footerText;

    private ScrollFormBinding(@NonNull ScrollView rootView, @NonNull IncludedLayoutBinding includedBar,
            @NonNull TextView titleText, @NonNull MaterialButton primaryButton,
            @NonNull MaterialButton secondaryButton, @NonNull TextView subtitleText,
            @NonNull FragmentContainerView fragmentContainer, @NonNull TextView firstText,
            @NonNull TextView secondText, @NonNull TextView thirdText, @NonNull TextView fourthText,
            @NonNull Space spacer, @NonNull TextView footerText) {
        this.rootView = rootView;
        this.includedBar = includedBar;
        this.titleText = titleText;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.subtitleText = subtitleText;
        this.fragmentContainer = fragmentContainer;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
        this.spacer = spacer;
        this.footerText = footerText;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ScrollFormBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that bind receives the root; when attachToParent is true, parent
        // must be non-null for addView.
        View root = inflater.inflate(ResourceIdsPrimary.scroll_form, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ScrollFormBinding bind(@NonNull View rootView) {
        // id tracks the current lookup so that the error path after the labeled block can name it.
        int id;
        missingId: {
            id = ResourceIds.scroll_form_included_bar;
            // The included view is found like any other child, then handed on as a whole to
            // IncludedLayoutBinding.bind.
            View includedBar = ViewBindings.findChildViewById(rootView, id);
            // This check is the reverse of the others. When the included view is absent, the if
            // body is skipped and control leaves the labeled block normally. The error path then
            // reports scroll_form_included_bar, because id still holds it.
            if (includedBar != null) {
                // Called before the remaining lookups, so it runs even when a later child of this
                // layout turns out to be missing.
                IncludedLayoutBinding binding_includedBar = IncludedLayoutBinding.bind(includedBar);
                id = ResourceIds.scroll_form_title_text;
                TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (titleText == null) {
                    break missingId;
                }

                id = ResourceIds.scroll_form_primary_button;
                MaterialButton primaryButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                if (primaryButton == null) {
                    break missingId;
                }

                id = ResourceIds.scroll_form_secondary_button;
                MaterialButton secondaryButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                if (secondaryButton == null) {
                    break missingId;
                }

                id = ResourceIds.scroll_form_subtitle_text;
                TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (subtitleText == null) {
                    break missingId;
                }

                id = ResourceIds.scroll_form_fragment_container;
                // The FragmentContainerView is required here too; the binding keeps only the view,
                // not any fragment inside it.
                FragmentContainerView fragmentContainer =
                        (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
                if (fragmentContainer == null) {
                    break missingId;
                }

                id = ResourceIds.scroll_form_first_text;
                TextView firstText = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (firstText == null) {
                    break missingId;
                }

                id = ResourceIds.scroll_form_second_text;
                TextView secondText = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (secondText == null) {
                    break missingId;
                }

                id = ResourceIds.scroll_form_third_text;
                TextView thirdText = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (thirdText == null) {
                    break missingId;
                }

                id = ResourceIds.scroll_form_fourth_text;
                TextView fourthText = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (fourthText == null) {
                    break missingId;
                }

                id = ResourceIds.scroll_form_spacer;
                // The Space is required like the others, so removing it from the layout makes bind
                // fail.
                Space spacer = (Space) ViewBindings.findChildViewById(rootView, id);
                if (spacer == null) {
                    break missingId;
                }

                id = ResourceIds.scroll_form_footer_text;
                TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (footerText == null) {
                    break missingId;
                }

                // All twelve lookups succeeded; the root cast throws ClassCastException if the
                // layout root is not a ScrollView.
                return new ScrollFormBinding((ScrollView) rootView, binding_includedBar, titleText,
                        primaryButton, secondaryButton, subtitleText, fragmentContainer, firstText,
                        secondText, thirdText, fourthText, spacer, footerText);
            }
        }
        // Reached either by a break or by falling out of the block when the included view is
        // absent; in both cases id is the missing view's ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
