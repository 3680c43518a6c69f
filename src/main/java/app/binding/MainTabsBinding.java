/*
 * Gives typed access to eleven views of a LinearLayout-rooted screen layout, among them tabs, a
 * pager, a toolbar, an avatar and two buttons. Either inflate method inflates the layout and
 * passes the root to bind. bind looks the ids up one by one, recording each id before its lookup.
 * On the first null it leaves the labelled block and throws a NullPointerException whose message
 * carries that id's resource name. The fields are public and final and are set once by the private
 * constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import net.obsavan.android.view.RoundImageView;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

public final class MainTabsBinding implements ViewBinding {
  /**
   * Root returned by getRoot; it is typed LinearLayout, which bind enforces through a cast.
   */
  private final LinearLayout rootView;


  public final FrameLayout fragmentFrame;


  public final LinearLayout bottomBar;


  public final TabLayout tabLayout;


  public final Toolbar toolbar;


  public final ViewPager2 viewPager;


  public final RoundImageView avatarImage;


  public final TextView nameText;


  public final RelativeLayout headerPanel;


  public final FloatingActionButton addButton;


  public final CoordinatorLayout coordinator;


  public final MaterialButton saveButton;

  /**
   * Private, so every instance comes from bind after all eleven lookups have returned a view.
   */
  private MainTabsBinding(
      LinearLayout rootView,
      FrameLayout fragmentFrame,
      LinearLayout bottomBar,
      TabLayout tabLayout,
      Toolbar toolbar,
      ViewPager2 viewPager,
      RoundImageView avatarImage,
      TextView nameText,
      RelativeLayout headerPanel,
      FloatingActionButton addButton,
      CoordinatorLayout coordinator,
      MaterialButton saveButton
  ) {
    this.rootView = rootView;
    this.fragmentFrame = fragmentFrame;
    this.bottomBar = bottomBar;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
    this.avatarImage = avatarImage;
    this.nameText = nameText;
    this.headerPanel = headerPanel;
    this.addButton = addButton;
    this.coordinator = coordinator;
    this.saveButton = saveButton;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Lookup order matters only for error reporting. If both tab_layout and view_pager are absent,
   * bind stops at tab_layout, so the message names it and view_pager is never searched. A view
   * found under an id but of another type makes the cast throw ClassCastException rather than the
   * NullPointerException.
   */
  public static MainTabsBinding bind(View rootView) {
    int id;
    missingId: {
      id = ResourceIds.fragment_frame;
      FrameLayout fragmentFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (fragmentFrame == null) {
        break missingId;
      }

      id = ResourceIds.bottom_bar;
      LinearLayout bottomBar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = ResourceIds.tab_layout;
      TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // The toolbar is looked up under main_toolbar, not under a plain toolbar id.
      id = ResourceIds.main_toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = ResourceIds.view_pager;
      ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = ResourceIds.avatar_image;
      // The cast requires the view under avatar_image to be a RoundImageView or a subclass of it.
      RoundImageView avatarImage = (RoundImageView) ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = ResourceIds.name_text;
      TextView nameText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = ResourceIds.header_panel;
      RelativeLayout headerPanel = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerPanel == null) {
        break missingId;
      }

      id = ResourceIds.add_button;
      FloatingActionButton addButton = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = ResourceIds.main_coordinator;
      CoordinatorLayout coordinator = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
      if (coordinator == null) {
        break missingId;
      }

      id = ResourceIds.save_button;
      MaterialButton saveButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      return new MainTabsBinding((LinearLayout) rootView, fragmentFrame, bottomBar, tabLayout,
          toolbar, viewPager, avatarImage, nameText, headerPanel, addButton, coordinator,
          saveButton);
    }
    // Reached only through a break; at that point id holds the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Inflates without parent layout params and leaves the root unattached.
   */
  public static MainTabsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static MainTabsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated with attachToRoot false so that the returned view is the layout's root, which bind
    // and its LinearLayout cast expect. Attaching happens afterwards and needs a non-null parent.
    View root = inflater.inflate(ResourceIdsPrimary.main_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
