/*
 * View binding for a DrawerLayout root. The inflate overloads inflate the layout detached, add it
 * to the parent when asked and hand the root to bind. bind looks up each child id in a fixed order
 * and stops at the first one not found. It then resolves that id's resource name and throws a
 * NullPointerException naming it. When every lookup succeeds, the private constructor stores all
 * views. The root is kept twice: once as the value getRoot returns and once as navigationDrawer.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import res.AppResourceIdsPrimary;
import app.res.ResourceIds;
import androidx.viewbinding.ViewBindings;

/**
 * View binding for a layout whose root is a {@link DrawerLayout}.
 * {@link #bind(View)} throws if any required child view is missing.
 */
public final class DrawerLayoutBinding implements ViewBinding {
  /**
   * Same DrawerLayout instance as navigationDrawer. getRoot returns it.
   */
  @NonNull
  private final DrawerLayout drawerRoot;

  @NonNull
  public final TextView titleText;
  @NonNull
  public final TextView subtitleText;
  @NonNull
  public final LinearLayout contentLayout;
  @NonNull
  public final  BottomNavigationView bottomNavigation;
  @NonNull
  public final ConstraintLayout topPanel;
  public final  ConstraintLayout bottomPanel;
  /**
   * Holds the root view cast to DrawerLayout, not a child found by id.
   */
  @NonNull
  public final DrawerLayout navigationDrawer;
  @NonNull
  public final FloatingActionButton actionButton;
  @NonNull
  public final  TextView counterText;
  public final  LinearLayout summaryLayout;
  public final FrameLayout frameContainer;
  @NonNull
  public final  CoordinatorLayout coordinatorMain;
  public final Toolbar toolbar;
  @NonNull
  public final  ConstraintLayout mainPanel;
  @NonNull
  public final ConstraintLayout sidePanel;
  @NonNull
  public final  CoordinatorLayout coordinatorSecondary;
  /**
   * Typed as plain View because bind applies no cast to it.
   */
  public final View dividerView;
  @NonNull
  public final FrameLayout frameSecondary;

  private DrawerLayoutBinding(@NonNull DrawerLayout rootView, @NonNull TextView titleText,
                              @NonNull TextView subtitleText, @NonNull LinearLayout contentLayout,
                              @NonNull BottomNavigationView bottomNavigation, @NonNull ConstraintLayout topPanel,
                              @NonNull ConstraintLayout bottomPanel, @NonNull DrawerLayout drawerLayout,
                              @NonNull FloatingActionButton actionButton, @NonNull TextView counterText,
                              @NonNull LinearLayout summaryLayout, @NonNull FrameLayout frameContainer,
                              @NonNull CoordinatorLayout coordinatorMain, @NonNull Toolbar toolbar,
                              @NonNull ConstraintLayout mainPanel, @NonNull ConstraintLayout sidePanel,
                              @NonNull CoordinatorLayout coordinatorSecondary, @NonNull View dividerView,
                              @NonNull FrameLayout frameSecondary) {
    this.drawerRoot = rootView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.contentLayout = contentLayout;
    this.bottomNavigation = bottomNavigation;
    this.topPanel = topPanel;
    this.bottomPanel = bottomPanel;
    this.navigationDrawer = drawerLayout;
    this.actionButton = actionButton;
    this.counterText = counterText;
    this.summaryLayout = summaryLayout;
    this.frameContainer = frameContainer;
    this.coordinatorMain = coordinatorMain;
    this.toolbar = toolbar;
    this.mainPanel = mainPanel;
    this.sidePanel = sidePanel;
    this.coordinatorSecondary = coordinatorSecondary;
    this.dividerView = dividerView;
    this.frameSecondary = frameSecondary;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return drawerRoot;
  }

  @NonNull
  public static DrawerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attachment means the root's layout attributes are not turned into
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching. This makes the inflater return the inflated root
    // instead of the parent, and the parent only supplies layout params. Attachment happens by
    // hand below.
    View root = inflater.inflate(AppResourceIdsPrimary.drawer_content, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerLayoutBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names the view that was not
    // found.
    int id;
    // Each failed lookup breaks out of this labeled block, skipping the return and falling through
    // to the throw.
    missingId: {
      id = ResourceIds.title_text;
      // findChildViewById searches the root's descendants. A found view of a different class fails
      // the cast with ClassCastException instead of the missing-view error.
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIds.subtitle_text;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ResourceIds.content_layout;
      LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ResourceIds.bottom_navigation;
      BottomNavigationView bottomNavigation = (BottomNavigationView) ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = ResourceIds.top_panel;
      ConstraintLayout topPanel = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (topPanel == null) {
        break missingId;
      }

      id = ResourceIds.bottom_panel;
      ConstraintLayout bottomPanel = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomPanel == null) {
        break missingId;
      }
      // The root is cast, not looked up. If rootView is not a DrawerLayout, this throws
      // ClassCastException before the remaining lookups run.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = ResourceIds.action_button;
      FloatingActionButton actionButton = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = ResourceIds.counter_text;
      TextView counterText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (counterText == null) {
        break missingId;
      }

      id = ResourceIds.summary_layout;
      LinearLayout summaryLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (summaryLayout == null) {
        break missingId;
      }

      id = ResourceIds.frame_container;
      FrameLayout frameContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      id = ResourceIds.coordinator_main;
      CoordinatorLayout coordinatorMain = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
      if (coordinatorMain == null) {
        break missingId;
      }

      id = ResourceIds.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = ResourceIds.main_panel;
      ConstraintLayout mainPanel = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (mainPanel == null) {
        break missingId;
      }

      id = ResourceIds.side_panel;
      ConstraintLayout sidePanel = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (sidePanel == null) {
        break missingId;
      }

      id = ResourceIds.coordinator_secondary;
      CoordinatorLayout coordinatorSecondary = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
      if (coordinatorSecondary == null) {
        break missingId;
      }

      id = ResourceIds.divider_view;
      // No cast, so any View type is accepted for this id.
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = ResourceIds.frame_secondary;
      FrameLayout frameSecondary = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameSecondary == null) {
        break missingId;
      }

      // The root is passed twice and becomes both the private root and the navigationDrawer field.
      return new DrawerLayoutBinding((DrawerLayout) rootView, titleText, subtitleText, contentLayout, bottomNavigation, topPanel, bottomPanel, drawerLayout, actionButton, counterText, summaryLayout, frameContainer, coordinatorMain, toolbar, mainPanel, sidePanel, coordinatorSecondary, dividerView, frameSecondary);
    }
    // Reached only after a break. getResourceName gives the full package:type/entry name of the
    // missing id and throws if the id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    // For example, if counter_text is absent, the lookups for summary_layout and later ids never
    // run, and the message ends with counter_text's resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
