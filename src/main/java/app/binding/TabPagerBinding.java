/*
 * Binds the tab pager layout to typed fields. inflate builds the tree and hands its root to bind.
 * bind looks up eleven ids in a fixed order and wraps two included children, card_box and
 * widget_list, in their own nested bindings. It throws NullPointerException naming the first id
 * not found, and getRoot returns the ScrollView it was given.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

public final class TabPagerBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnOpenSheet;

  /**
   * A nested ConstraintCardBinding for the included card_box layout; its views are reached through
   * that object.
   */
  @NonNull
  public final ConstraintCardBinding cardBox;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * All four vertical guidelines are required, so a layout missing any of them fails in bind.
   */
  @NonNull
  public final Guideline vertical1;

  @NonNull
  public final Guideline vertical2;

  @NonNull
  public final Guideline vertical3;

  @NonNull
  public final Guideline vertical4;

  @NonNull
  public final TextView view1;

  @NonNull
  public final TextView view2;

  @NonNull
  public final ViewPager2 viewPager2;

  /**
   * A nested DetailListBinding built from the widget_list child, not a view itself.
   */
  @NonNull
  public final DetailListBinding widgetList;

  private TabPagerBinding(@NonNull ScrollView rootView, @NonNull MaterialButton btnOpenSheet,
      @NonNull ConstraintCardBinding cardBox, @NonNull TabLayout tabLayout,
      @NonNull Guideline vertical1, @NonNull Guideline vertical2, @NonNull Guideline vertical3,
      @NonNull Guideline vertical4, @NonNull TextView view1, @NonNull TextView view2,
      @NonNull ViewPager2 viewPager2, @NonNull DetailListBinding widgetList) {
    this.rootView = rootView;
    this.btnOpenSheet = btnOpenSheet;
    this.cardBox = cardBox;
    this.tabLayout = tabLayout;
    this.vertical1 = vertical1;
    this.vertical2 = vertical2;
    this.vertical3 = vertical3;
    this.vertical4 = vertical4;
    this.view1 = view1;
    this.view2 = view2;
    this.viewPager2 = viewPager2;
    this.widgetList = widgetList;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static TabPagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Supplies no parent and no attach, so the root comes back detached. The false flag keeps
    // addView from running on a null parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent only supplies layout params; attaching happens separately just below.
    View root = inflater.inflate(ResourceIdsPrimary.activity_tab_pager, parent, false);
    // With attachToParent true, parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabPagerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = ResourceIds.btn_open_sheet;
      MaterialButton btnOpenSheet = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (btnOpenSheet == null) {
        break missingId;
      }

      id = ResourceIds.card_box;
      View cardBox = ViewBindings.findChildViewById(rootView, id);
      if (cardBox == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups. If it throws, tab_layout and every
      // later id go unchecked.
      ConstraintCardBinding binding_cardBox = ConstraintCardBinding.bind(cardBox);

      id = ResourceIds.tab_layout;
      TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = ResourceIds.vertical1;
      Guideline vertical1 = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (vertical1 == null) {
        break missingId;
      }

      id = ResourceIds.vertical2;
      Guideline vertical2 = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (vertical2 == null) {
        break missingId;
      }

      id = ResourceIds.vertical3;
      Guideline vertical3 = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (vertical3 == null) {
        break missingId;
      }

      id = ResourceIds.vertical4;
      Guideline vertical4 = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (vertical4 == null) {
        break missingId;
      }

      id = ResourceIds.view1;
      TextView view1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (view1 == null) {
        break missingId;
      }

      id = ResourceIds.view2;
      TextView view2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      id = ResourceIds.view_pager2;
      ViewPager2 viewPager2 = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (viewPager2 == null) {
        break missingId;
      }

      id = ResourceIds.widget_list;
      // widget_list is the last lookup, so its nested binding is built only after every other
      // required view has been found.
      View widgetList = ViewBindings.findChildViewById(rootView, id);
      if (widgetList == null) {
        break missingId;
      }
      DetailListBinding binding_widgetList = DetailListBinding.bind(widgetList);

      // rootView is cast to ScrollView, so a layout with a different root type throws
      // ClassCastException here.
      return new TabPagerBinding((ScrollView) rootView, btnOpenSheet, binding_cardBox, tabLayout,
          vertical1, vertical2, vertical3, vertical4, view1, view2, viewPager2,
          binding_widgetList);
    }
    // Example: if everything through view2 is found but view_pager2 is absent, id is
    // ResourceIds.view_pager2, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
