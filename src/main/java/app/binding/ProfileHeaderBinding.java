/*
 * Holds twelve views of the profile_header layout as public final fields on an abstract
 * data-binding class. These are icons, texts, a separator, two guidelines and the containers
 * around them. Callers get an instance only through inflate: ViewDataBinding.inflateInternal
 * inflates the layout and builds its concrete binding, and the result is cast to this type. No
 * variable setter is declared here.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.res.AppResourceIds;

public abstract class ProfileHeaderBinding extends ViewDataBinding {
    public final ImageView backIcon;
    public final ImageView menuIcon;
    public final TextView titleText;
    public final LinearLayout actionBar;
    public final ImageView avatar;
    public final ConstraintLayout contentLayout;
    public final TextView nameText;
    public final TextView emailText;
    public final View separator;
    public final Guideline startGuide;
    public final Guideline endGuide;
    public final TextView footerText;
    /**
     * fieldCount goes to ViewDataBinding as the number of observed fields; the twelve views are
     * kept as given, without null checks.
     */
    protected ProfileHeaderBinding(Object component, View root, int fieldCount,
                                   ImageView backIcon,
                                   ImageView menuIcon,
                                   TextView titleText,
                                   LinearLayout actionBar,
                                   ImageView avatar,
                                   ConstraintLayout contentLayout,
                                   TextView nameText,
                                   TextView emailText,
                                   View separator,
                                   Guideline startGuide,
                                   Guideline endGuide,
                                   TextView footerText) {
        super(component, root, fieldCount);
        this.backIcon = backIcon;
        this.menuIcon = menuIcon;
        this.titleText = titleText;
        this.actionBar = actionBar;
        this.avatar = avatar;
        this.contentLayout = contentLayout;
        this.nameText = nameText;
        this.emailText = emailText;
        this.separator = separator;
        this.startGuide = startGuide;
        this.endGuide = endGuide;
        this.footerText = footerText;
    }

    public static ProfileHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The default component comes from DataBindingUtil and is null unless one was set with
        // setDefaultComponent.
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    public static ProfileHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent, Object component) {
        // inflateInternal inflates into parent and, when attachToParent is true, attaches the root
        // there; the cast fails if the layout maps to another binding type.
        return (ProfileHeaderBinding) ViewDataBinding.inflateInternal(inflater,
                AppResourceIds.ResourceIdsPrimary.profile_header,
                parent, attachToParent, component);
    }
}
