/*
 * Wraps a detail screen whose CoordinatorLayout root holds eighteen required children: texts, a
 * frame, an icon, a button, an input field, a footer layout and three plain views. The inflate
 * overloads all end in bind, which looks each child up in a fixed order. It builds the holder only
 * when every lookup succeeds, so a returned instance never has a null field. The first missing
 * child stops the chain, and the exception names that child's resource.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import app.res.AppResourceIds.ResourceIds;
import app.res.AppResourceIds.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

/**
 * Instances come only from bind, because the constructor is private.
 */
public final class DetailBinding2 implements ViewBinding {
    private final CoordinatorLayout rootView;

    public final TextView amountText;

    public final MaterialButton actionButton;
    public final TextView captionText;
    public final FrameLayout contentFrame;
    public final ImageView iconImage;
    public final EditText inputField;
    /**
     * dividerOne, dividerTwo and separatorView are typed as plain View, so bind accepts whatever
     * view carries those ids without a cast.
     */
    public final View dividerOne;
    public final View dividerTwo;
    public final View separatorView;
    public final TextView hintText;
    public final TextView labelText;
    public final LinearLayout footerLayout;
    public final TextView subtitleText;
    public final TextView totalText;
    public final TextView categoryText;
    public final TextView noteText;
    public final TextView dateText;
    public final TextView titleText;

    /**
     * Parameters follow bind's lookup order (title, content frame, icon, button, subtitle, and so
     * on), not the order the fields are declared in. They are positional and ten are TextView, so
     * swapping two TextView arguments still compiles but binds the wrong views.
     */
    private DetailBinding2(CoordinatorLayout coordinatorLayout, TextView textView, FrameLayout constraintLayout,
                           ImageView imageView, MaterialButton materialButton, TextView textView2, TextView textView3,
                           View view, LinearLayout linearLayout, View view2, TextView textView4, EditText editText, TextView textView5, View view3, TextView textView6, TextView textView7, TextView textView8, TextView textView9, TextView textView10) {
        this.rootView = coordinatorLayout;
        this.titleText = textView;
        this.contentFrame = constraintLayout;
        this.iconImage = imageView;
        this.actionButton = materialButton;
        this.subtitleText = textView2;
        this.captionText = textView3;
        this.dividerOne = view;
        this.footerLayout = linearLayout;
        this.dividerTwo = view2;
        this.labelText = textView4;
        this.inputField = editText;
        this.hintText = textView5;
        this.separatorView = view3;
        this.amountText = textView6;
        this.dateText = textView7;
        this.categoryText = textView8;
        this.noteText = textView9;
        this.totalText = textView10;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return this.rootView;
    }

    /**
     * Passes a null parent with no attaching. With no parent, the inflater ignores the root's
     * layout_ attributes, so the caller must give the root layout parameters before adding it
     * anywhere.
     */
    public static DetailBinding2 inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Always inflates with attachToRoot false, then adds to the parent by hand when attachToParent is true, so
     * the returned root is the inflated view and not the parent. If attachToParent is true, viewGroup must be
     * non-null or addView throws.
     */
    public static DetailBinding2 inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // The parent, when given, supplies layout parameters for the root even though attachToRoot
        // is false here.
        View root = layoutInflater.inflate(ResourceIdsPrimary.layoutDetail, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    public static DetailBinding2 bind(View view) {
        // Lookup order sets which missing view is reported: if both the title and the icon are
        // absent, only detailTitle appears in the message.
        int id = ResourceIds.detailTitle;
        // findChildViewById searches below view and does not match view itself, so the root's own
        // id plays no part.
        TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
        if (textView != null) {
            id = ResourceIds.detailContent;
            FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, id);
            if (frameLayout != null) {
                id = ResourceIds.detailIcon;
                ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
                if (imageView != null) {
                    id = ResourceIds.detailActionButton;
                    MaterialButton materialButton = (MaterialButton) ViewBindings.findChildViewById(view, id);
                    if (materialButton != null) {
                        id = ResourceIds.detailSubtitle;
                        TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
                        if (textView2 != null) {
                            id = ResourceIds.detailCaption;
                            TextView textView3 = (TextView) ViewBindings.findChildViewById(view, id);
                            if (textView3 != null) {
                                id = ResourceIds.detailDividerOne;
                                // No cast is applied, so any view class under this id is accepted.
                                View requireViewById = ViewBindings.findChildViewById(view, id);
                                if (requireViewById != null) {
                                    id = ResourceIds.detailFooter;
                                    LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                    if (linearLayout != null) {
                                        id = ResourceIds.detailDividerTwo;
                                        View requireViewById2 = ViewBindings.findChildViewById(view, id);
                                        if (requireViewById2 != null) {
                                            id = ResourceIds.detailLabel;
                                            TextView textView4 = (TextView) ViewBindings.findChildViewById(view, id);
                                            if (textView4 != null) {
                                                id = ResourceIds.detailInput;
                                                // Each typed lookup casts its result, so a view of
                                                // the wrong class under one of these ids throws
                                                // ClassCastException here instead of reaching the
                                                // NullPointerException at the end.
                                                EditText editText = (EditText) ViewBindings.findChildViewById(view, id);
                                                if (editText != null) {
                                                    id = ResourceIds.detailHint;
                                                    TextView textView5 = (TextView) ViewBindings.findChildViewById(view, id);
                                                    if (textView5 != null) {
                                                        id = ResourceIds.detailSeparator;
                                                        View requireViewById3 = ViewBindings.findChildViewById(view, id);
                                                        if (requireViewById3 != null) {
                                                            id = ResourceIds.detailAmount;
                                                            TextView textView6 = (TextView) ViewBindings.findChildViewById(view, id);
                                                            if (textView6 != null) {
                                                                id = ResourceIds.detailDate;
                                                                TextView textView7 = (TextView) ViewBindings.findChildViewById(view, id);
                                                                if (textView7 != null) {
                                                                    id = ResourceIds.detailCategory;
                                                                    TextView textView8 = (TextView) ViewBindings.findChildViewById(view, id);
                                                                    if (textView8 != null) {
                                                                        id = ResourceIds.detailNote;
                                                                        TextView textView9 = (TextView) ViewBindings.findChildViewById(view, id);
                                                                        if (textView9 != null) {
                                                                            id = ResourceIds.detailTotal;
                                                                            TextView textView10 = (TextView) ViewBindings.findChildViewById(view, id);
                                                                            if (textView10 != null) {
                                                                                // This is the only place an instance is built. The
                                                                                // root is cast to CoordinatorLayout only after all
                                                                                // eighteen children are found, so a root of another
                                                                                // type fails only at this step.
                                                                                return new DetailBinding2((CoordinatorLayout) view, textView, frameLayout, imageView, materialButton, textView2, textView3, requireViewById, linearLayout, requireViewById2, textView4, editText, textView5, requireViewById3, textView6, textView7, textView8, textView9, textView10);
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
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. The resource name of id is put in the message
        // so a layout and id mismatch can be traced.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
