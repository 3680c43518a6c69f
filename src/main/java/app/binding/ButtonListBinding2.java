/*
 * Binds the inflated button-list layout, a LinearLayout root, to typed references for twelve named
 * child views so callers skip repeated lookups. bind is the one place the views are resolved. It
 * fetches each child by resource id in a fixed order, then either builds an instance holding all
 * of them or throws, naming the first id it could not find. Both inflate overloads build the view
 * tree from LayoutIds.buttonList and hand the root to bind, so every instance passes the same
 * checks. The fields are final and set once in the private constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import res.LayoutIds;
import app.res.ResourceIds;
import androidx.viewbinding.ViewBindings;

/**
 * Instances are only made by bind, so every public field is non-null once a caller holds one.
 */
public final class ButtonListBinding2 implements ViewBinding {

    public final MaterialButton actionButton;
    public final ImageView badge;
    public final LinearLayout buttonBar;
    public final TextView detailText;
    public final TextView footerText;
    public final TextView hintText;
    public final ImageView icon;
    public final RecyclerView list;
    public final MaterialButton primaryButton;
    public final TextView statusText;
    public final MaterialButton secondaryButton;
    public final TextView titleText;

    /**
     * Kept as the concrete LinearLayout so getRoot can return that type without a cast at the call
     * site.
     */
    private final LinearLayout root;

    /**
     * Parameters follow bind's lookup order, not the field declaration order. Swapping two views
     * of the same type, such as two of the three MaterialButtons, would still compile, so keep
     * arguments and parameters in step when editing.
     */
    private ButtonListBinding2(LinearLayout root, LinearLayout buttonBar, RecyclerView list, ImageView icon, MaterialButton primaryButton, MaterialButton secondaryButton,
                                      ImageView badge, TextView titleText, TextView detailText, MaterialButton actionButton, TextView statusText, TextView footerText,
                                      TextView hintText) {
        this.root = root;
        this.buttonBar = buttonBar;
        this.list = list;
        this.icon = icon;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.badge = badge;
        this.titleText = titleText;
        this.detailText = detailText;
        this.actionButton = actionButton;
        this.statusText = statusText;
        this.footerText = footerText;
        this.hintText = hintText;
    }

    /**
     * Resolves each required child under rootView and stops at the first absent one. rootView must
     * be the LinearLayout of this layout, because it is cast to LinearLayout when the instance is
     * built; any other root type throws ClassCastException at that point.
     */
    public static ButtonListBinding2 bind(View rootView) {
        // Updated before every lookup, so when a lookup returns null it still holds the failing id
        // and the exception below can name it.
        int id;
        // The labeled block has only two exits: the return deep inside it and the break below.
        // Reaching its end means some lookup came back null.
        missingId:
        {
            // Lookup order decides which id is reported. If buttonBar is found but list is
            // missing, id equals ResourceIds.list when control reaches the throw, and later views
            // such as icon are never looked up.
            id = ResourceIds.buttonBar;
            LinearLayout buttonBar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (buttonBar != null) {
                id = ResourceIds.list;
                RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                if (list != null) {
                    id = ResourceIds.icon;
                    ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
                    if (icon != null) {
                        id = ResourceIds.primaryButton;
                        MaterialButton primaryButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                        if (primaryButton != null) {
                            id = ResourceIds.secondaryButton;
                            MaterialButton secondaryButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                            if (secondaryButton != null) {
                                id = ResourceIds.badge;
                                ImageView badge = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                if (badge != null) {
                                    id = ResourceIds.titleText;
                                    TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (titleText != null) {
                                        id = ResourceIds.detailText;
                                        TextView detailText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                        if (detailText != null) {
                                            id = ResourceIds.actionButton;
                                            MaterialButton actionButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                                            if (actionButton != null) {
                                                id = ResourceIds.statusText;
                                                TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                if (statusText != null) {
                                                    id = ResourceIds.footerText;
                                                    TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                    if (footerText != null) {
                                                        id = ResourceIds.hintText;
                                                        TextView hintText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                        // Reached only when all twelve lookups returned
                                                        // non-null, so the constructor never receives a null
                                                        // child.
                                                        if (hintText != null)
                                                            return new ButtonListBinding2((LinearLayout) rootView, buttonBar, list, icon, primaryButton, secondaryButton,
                                                                                                  badge, titleText, detailText, actionButton, statusText,
                                                                                                  footerText, hintText);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        // Reports the failure as a NullPointerException whose message carries the full resource
        // name from getResourceName rather than the raw integer id.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /**
     * Convenience form with no parent. The root gets no layout params from a container, and the
     * caller attaches it wherever it needs.
     */
    public static ButtonListBinding2 inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ButtonListBinding2 inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // Passing parent while attachToRoot is false lets the inflater build layout params for
        // parent from the root's layout attributes without adding the view yet.
        View root = inflater.inflate(LayoutIds.buttonList, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must not be null or this call throws. The view
            // is added before bind runs, so if bind fails the view stays attached.
            parent.addView(root);
        }
        // The returned binding's getRoot is the same view that was inflated here.
        return bind(root);
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
