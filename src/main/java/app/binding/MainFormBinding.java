/*
 * Binds a form screen whose LinearLayout root holds a toolbar, a scroll view, three LinearLayouts,
 * three buttons, two images and five texts. bind finds these fifteen required children one by one
 * and builds the binding only if every lookup succeeds; otherwise it throws, naming the first
 * missing id. The inflate overloads create the layout detached, add it to the parent on request
 * and pass it to bind, so every path goes through the same checks.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import app.res.AppResourceIds;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;

public final class MainFormBinding implements ViewBinding {

    public final MaterialButton firstButton;

    public final MaterialButton secondButton;

    public final TextView secondText;

    public final TextView messageText;

    public final TextView thirdText;

    public final MaterialButton thirdButton;

    public final TextView titleText;
    /**
     * The inflated or bound view itself, returned by getRoot. It is not one of the fifteen
     * looked-up children.
     */
    private final LinearLayout root;

    public final LinearLayout firstLayout;

    public final LinearLayout secondLayout;

    public final LinearLayout thirdLayout;

    public final TextView firstText;

    public final ScrollView scrollView;
    /**
     * Only the first and third images are bound, and bind looks up no second image.
     */
    public final ImageView firstImage;

    public final ImageView thirdImage;

    public final Toolbar toolbar;

    /**
     * After the root, parameters follow bind's lookup order: the first button, text, layout and
     * image; then the second button, text and layout; the message; the third button, text, layout
     * and image; the scroll view, title and toolbar. Several share a type, so a reordered argument
     * compiles but lands in the wrong field. The body assigns them in a different order, so match
     * each by parameter name, not by position in the body.
     */
    private MainFormBinding(LinearLayout linearLayout, MaterialButton materialButton, TextView textView, LinearLayout linearLayout2, ImageView imageView, MaterialButton materialButton2, TextView textView2, LinearLayout linearLayout3, TextView textView3, MaterialButton materialButton3, TextView textView4, LinearLayout linearLayout4, ImageView imageView2, ScrollView scrollView, TextView textView5, Toolbar toolbar) {
        this.root = linearLayout;
        this.firstButton = materialButton;
        this.secondButton = materialButton2;
        this.secondText = textView2;
        this.messageText = textView3;
        this.thirdText = textView4;
        this.thirdButton = materialButton3;
        this.titleText = textView5;
        this.firstLayout = linearLayout2;
        this.secondLayout = linearLayout3;
        this.thirdLayout = linearLayout4;
        this.firstText = textView;
        this.scrollView = scrollView;
        this.firstImage = imageView;
        this.thirdImage = imageView2;
        this.toolbar = toolbar;
    }

    /**
     * Each lookup sets id before searching, so the throw at the end reports the view that failed.
     * For example, if all views through the second layout exist but the message text does not, id
     * holds the message text id.
     */
    public static MainFormBinding bind(View view) {
        int id = AppResourceIds.ResourceIds.main_form_first_button;
        MaterialButton materialButton = (MaterialButton) ViewBindings.findChildViewById(view, id);
        if (materialButton != null) {
            id = AppResourceIds.ResourceIds.main_form_first_text;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
            if (textView != null) {
                id = AppResourceIds.ResourceIds.main_form_first_layout;
                // Local names are offset from the constructor's. This first layout is passed as
                // linearLayout2, and the second and third layouts found below become linearLayout3
                // and linearLayout4.
                LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
                if (linearLayout != null) {
                    id = AppResourceIds.ResourceIds.main_form_first_image;
                    ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
                    if (imageView != null) {
                        id = AppResourceIds.ResourceIds.main_form_second_button;
                        MaterialButton materialButton2 = (MaterialButton) ViewBindings.findChildViewById(view, id);
                        if (materialButton2 != null) {
                            id = AppResourceIds.ResourceIds.main_form_second_text;
                            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
                            if (textView2 != null) {
                                id = AppResourceIds.ResourceIds.main_form_second_layout;
                                LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                if (linearLayout2 != null) {
                                    id = AppResourceIds.ResourceIds.main_form_message_text;
                                    TextView textView3 = (TextView) ViewBindings.findChildViewById(view, id);
                                    if (textView3 != null) {
                                        id = AppResourceIds.ResourceIds.main_form_third_button;
                                        MaterialButton materialButton3 = (MaterialButton) ViewBindings.findChildViewById(view, id);
                                        if (materialButton3 != null) {
                                            id = AppResourceIds.ResourceIds.main_form_third_text;
                                            TextView textView4 = (TextView) ViewBindings.findChildViewById(view, id);
                                            if (textView4 != null) {
                                                id = AppResourceIds.ResourceIds.main_form_third_layout;
                                                LinearLayout linearLayout3 = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                if (linearLayout3 != null) {
                                                    id = AppResourceIds.ResourceIds.main_form_third_image;
                                                    ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, id);
                                                    if (imageView2 != null) {
                                                        id = AppResourceIds.ResourceIds.main_form_scroll_view;
                                                        ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(view, id);
                                                        if (scrollView != null) {
                                                            id = AppResourceIds.ResourceIds.main_form_title_text;
                                                            TextView textView5 = (TextView) ViewBindings.findChildViewById(view, id);
                                                            if (textView5 != null) {
                                                                // findChildViewById checks each direct child in turn
                                                                // and returns the first match within it. If several
                                                                // descendants use this id, the one under the
                                                                // earliest child wins.
                                                                id = AppResourceIds.ResourceIds.toolbar;
                                                                Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, id);
                                                                if (toolbar != null) {
                                                                    // Casting the root to LinearLayout throws
                                                                    // ClassCastException for any other root type, even
                                                                    // after all children were found.
                                                                    return new MainFormBinding((LinearLayout) view, materialButton, textView, linearLayout, imageView, materialButton2, textView2, linearLayout2, textView3, materialButton3, textView4, linearLayout3, imageView2, scrollView, textView5, toolbar);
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
        // Reached only when a lookup returned null, so id names a real missing id.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static MainFormBinding inflate(LayoutInflater layoutInflater) {
        // With a null parent, the layout_ attributes on the layout's root element are not turned
        // into layout parameters, and nothing is attached.
        return inflate(layoutInflater, null, false);
    }

    public static MainFormBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(AppResourceIds.ResourceIdsPrimary.main_form, parent, false);
        if (attachToParent) {
            // With attachToParent true, parent must be non-null or addView throws
            // NullPointerException.
            parent.addView(view);
        }
        // bind runs on the inflated view, not on parent, so lookups stay inside this layout even
        // when it is attached.
        return bind(view);
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.root;
    }
}
