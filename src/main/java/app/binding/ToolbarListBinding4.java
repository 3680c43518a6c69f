/*
 * Wraps the toolbar_list layout, whose root is a CoordinatorLayout, and exposes its child views
 * plus a nested RelativeLayoutBinding as typed final fields. inflate creates the root, optionally
 * attaches it to a parent and passes it to bind. bind resolves the children one at a time in a
 * fixed order, binds the included item view through RelativeLayoutBinding.bind, and builds the
 * instance only after the last lookup. The first child that is not found ends the lookups and is
 * reported by resource name in a NullPointerException.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import net.obsavan.android.view.RoundImageView;

import app.res.AppResourceIds;
import androidx.viewbinding.ViewBindings;

public final class ToolbarListBinding4 implements ViewBinding {
    /**
     * Holds the same object as coordinator, because bind passes the cast root for both.
     */
    private final CoordinatorLayout root;

    public final RoundImageView avatar;

    public final RelativeLayout container;

    public final TextView title;

    public final TextView subtitle;

    public final RelativeLayout header;

    public final TextView count;

    public final FrameLayout frame;

    public final RelativeLayout panel;

    /**
     * A binding object built from the item view, not the view itself.
     */
    public final RelativeLayoutBinding item;

    public final RelativeLayout footer;

    public final ImageView icon;

    /**
     * Typed as a plain View, so the divider id can sit on any view class without a cast failing.
     */
    public final View divider;

    public final TextView label;

    public final EditText input;

    public final MaterialButton button;

    public final NestedScrollView scroll;

    /**
     * Never looked up by id: bind casts rootView, so this always equals the value getRoot returns.
     */
    public final CoordinatorLayout coordinator;

    public final Toolbar toolbar;

    public final TextView emptyText;

    public final RecyclerView list;

    private ToolbarListBinding4(CoordinatorLayout root, RoundImageView avatar,
            RelativeLayout container, TextView title, TextView subtitle, RelativeLayout header,
            TextView count, FrameLayout frame, RelativeLayout panel, RelativeLayoutBinding item,
            RelativeLayout footer, ImageView icon, View divider, TextView label, EditText input,
            MaterialButton button, NestedScrollView scroll, CoordinatorLayout coordinator,
            Toolbar toolbar, TextView emptyText, RecyclerView list) {
        this.root = root;
        this.avatar = avatar;
        this.container = container;
        this.title = title;
        this.subtitle = subtitle;
        this.header = header;
        this.count = count;
        this.frame = frame;
        this.panel = panel;
        this.item = item;
        this.footer = footer;
        this.icon = icon;
        this.divider = divider;
        this.label = label;
        this.input = input;
        this.button = button;
        this.scroll = scroll;
        this.coordinator = coordinator;
        this.toolbar = toolbar;
        this.emptyText = emptyText;
        this.list = list;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return root;
    }

    public static ToolbarListBinding4 inflate(LayoutInflater inflater) {
        // Null parent and no attach, so the root gets no LayoutParams from a container.
        return inflate(inflater, null, false);
    }

    public static ToolbarListBinding4 inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false, so the parent only supplies LayoutParams; it must be non-null
        // when attachToParent is true, because addView is then called on it.
        View root = inflater.inflate(AppResourceIds.ResourceIdsPrimary.toolbar_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns a binding only if all 19 looked-up ids are found below rootView and rootView is a
     * CoordinatorLayout.
     */
    public static ToolbarListBinding4 bind(View rootView) {
        int id;
        // id tracks the lookup in progress, so breaking out reports the missing view; for example,
        // if avatar and container exist but container_title does not, the message names
        // container_title.
        missingId: {
            id = AppResourceIds.ResourceIds.avatar;
            RoundImageView avatar = (RoundImageView) ViewBindings.findChildViewById(rootView, id);
            if (avatar == null) {
                break missingId;
            }
            id = AppResourceIds.ResourceIds.container;
            RelativeLayout container = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }
            id = AppResourceIds.ResourceIds.container_title;
            TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            id = AppResourceIds.ResourceIds.container_subtitle;
            TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }
            id = AppResourceIds.ResourceIds.header;
            RelativeLayout header = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }
            id = AppResourceIds.ResourceIds.count;
            TextView count = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (count == null) {
                break missingId;
            }
            id = AppResourceIds.ResourceIds.frame;
            FrameLayout frame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (frame == null) {
                break missingId;
            }
            id = AppResourceIds.ResourceIds.panel;
            RelativeLayout panel = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (panel == null) {
                break missingId;
            }
            id = AppResourceIds.ResourceIds.item;
            // Fetched as a plain View because its contents are bound in turn by
            // RelativeLayoutBinding below.
            View item = ViewBindings.findChildViewById(rootView, id);
            if (item == null) {
                break missingId;
            }
            // Runs partway through, before footer and the later ids are checked, so the item is
            // bound even when a later lookup then fails; any exception it throws propagates
            // directly instead of going through the missing-id path.
            RelativeLayoutBinding binding_item = RelativeLayoutBinding.bind(item);
            id = AppResourceIds.ResourceIds.footer;
            RelativeLayout footer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (footer == null) {
                break missingId;
            }
            id = AppResourceIds.ResourceIds.icon;
            ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }
            id = AppResourceIds.ResourceIds.divider;
            // No cast here, to match the View-typed field.
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }
            id = AppResourceIds.ResourceIds.label;
            TextView label = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }
            id = AppResourceIds.ResourceIds.input;
            EditText input = (EditText) ViewBindings.findChildViewById(rootView, id);
            if (input == null) {
                break missingId;
            }
            id = AppResourceIds.ResourceIds.button;
            MaterialButton button = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }
            id = AppResourceIds.ResourceIds.scroll;
            NestedScrollView scroll = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
            if (scroll == null) {
                break missingId;
            }
            // The root is cast rather than searched for, because findChildViewById looks only
            // below rootView; a root of another type throws ClassCastException here, before
            // toolbar, empty_text and list are checked.
            CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

            id = AppResourceIds.ResourceIds.toolbar;
            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            id = AppResourceIds.ResourceIds.empty_text;
            TextView emptyText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (emptyText == null) {
                break missingId;
            }
            id = AppResourceIds.ResourceIds.list;
            RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }
            // coordinator is passed twice, once as the root and once for the coordinator field, so
            // both refer to rootView.
            return new ToolbarListBinding4(coordinator, avatar, container, title, subtitle, header, count, frame, panel, binding_item, footer, icon, divider, label, input, button, scroll, coordinator, toolbar, emptyText, list);
        }
        // Resolves the id left by the failed lookup into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
