/*
 * Gives typed access to the tabbed_pager layout: inflate builds the tree and hands its root to
 * bind, which looks up ten required children by id in a fixed order and throws at the first one
 * missing, naming its resource. The root itself also serves as the container field, so container
 * and getRoot() return the same ConstraintLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import app.res.AppResourceIds;
import androidx.viewbinding.ViewBindings;

public final class TabbedPagerBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView; bind does not look it up by id.
   */
  public final ConstraintLayout container;

  public final ImageView eighthIcon;

  public final ImageView fifthIcon;

  public final ImageView firstIcon;

  public final ImageView fourthIcon;

  public final ViewPager2 pager;

  public final ImageView secondIcon;

  public final ImageView seventhIcon;

  public final ImageView sixthIcon;

  public final TabLayout tabs;

  public final ImageView thirdIcon;

  private TabbedPagerBinding(ConstraintLayout rootView, ConstraintLayout container,
      ImageView eighthIcon, ImageView fifthIcon, ImageView firstIcon, ImageView fourthIcon,
      ViewPager2 pager, ImageView secondIcon, ImageView seventhIcon, ImageView sixthIcon,
      TabLayout tabs, ImageView thirdIcon) {
    this.rootView = rootView;
    this.container = container;
    this.eighthIcon = eighthIcon;
    this.fifthIcon = fifthIcon;
    this.firstIcon = firstIcon;
    this.fourthIcon = fourthIcon;
    this.pager = pager;
    this.secondIcon = secondIcon;
    this.seventhIcon = seventhIcon;
    this.sixthIcon = sixthIcon;
    this.tabs = tabs;
    this.thirdIcon = thirdIcon;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static TabbedPagerBinding inflate(LayoutInflater inflater) {
    // With no parent, the inflater cannot turn the root's layout attributes into LayoutParams, so
    // they are dropped.
    return inflate(inflater, null, false);
  }

  public static TabbedPagerBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated detached and added by hand, so the root passed to bind is always the layout itself;
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(AppResourceIds.ResourceIdsPrimary.tabbed_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TabbedPagerBinding bind(View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // A failed lookup breaks out with id still holding its own id; for example if first_icon is
    // found but tabs is not, the message names tabs and the later icons are never searched.
    missingId: {
      // This cast runs before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException rather than a missing-view error.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = AppResourceIds.ResourceIds.first_icon;
      // Each cast assumes the found view has the expected class; a view of another class throws
      // ClassCastException.
      ImageView firstIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (firstIcon == null) {
        break missingId;
      }

      id = AppResourceIds.ResourceIds.tabs;
      TabLayout tabs = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = AppResourceIds.ResourceIds.second_icon;
      ImageView secondIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (secondIcon == null) {
        break missingId;
      }

      id = AppResourceIds.ResourceIds.third_icon;
      ImageView thirdIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (thirdIcon == null) {
        break missingId;
      }

      id = AppResourceIds.ResourceIds.fourth_icon;
      ImageView fourthIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (fourthIcon == null) {
        break missingId;
      }

      id = AppResourceIds.ResourceIds.fifth_icon;
      ImageView fifthIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (fifthIcon == null) {
        break missingId;
      }

      id = AppResourceIds.ResourceIds.sixth_icon;
      ImageView sixthIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (sixthIcon == null) {
        break missingId;
      }

      id = AppResourceIds.ResourceIds.seventh_icon;
      ImageView seventhIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (seventhIcon == null) {
        break missingId;
      }

      id = AppResourceIds.ResourceIds.eighth_icon;
      ImageView eighthIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (eighthIcon == null) {
        break missingId;
      }

      id = AppResourceIds.ResourceIds.pager;
      ViewPager2 pager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // Constructor parameters are in alphabetical order, not lookup order, so arguments must be
      // matched by name.
      return new TabbedPagerBinding((ConstraintLayout) rootView, container, eighthIcon, fifthIcon,
          firstIcon, fourthIcon, pager, secondIcon, seventhIcon, sixthIcon, tabs, thirdIcon);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
