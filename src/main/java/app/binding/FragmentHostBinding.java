/*
 * Inflates or wraps a layout whose root is a RelativeLayout and exposes four required descendant
 * views as public final fields, with the root available through getRoot. Both inflate overloads
 * build the view tree and hand it to bind. Callers can also call bind on a tree they already have.
 * bind looks the views up in a fixed order and calls the private constructor only when all four
 * are found, so no field of an instance is ever null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;
import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;

public final class FragmentHostBinding implements ViewBinding {
   @NonNull
   private final RelativeLayout rootView;

   @NonNull
   public final LinearLayout contentLayout;

   @NonNull
   public final FragmentContainerView fragmentContainer;

   @NonNull
   public final FrameLayout frameLayout;

   @NonNull
   public final Toolbar toolbar;

   private FragmentHostBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout contentLayout, @NonNull FragmentContainerView fragmentContainer, @NonNull FrameLayout frameLayout, @NonNull Toolbar toolbar) {
      this.rootView = rootView;
      this.contentLayout = contentLayout;
      this.fragmentContainer = fragmentContainer;
      this.frameLayout = frameLayout;
      this.toolbar = toolbar;
   }

   @NonNull
   public static FragmentHostBinding inflate(@NonNull LayoutInflater inflater) {
      // With a null parent the inflater has nothing to build layout params from, so the root's
      // layout_ attributes are dropped.
      return inflate(inflater, (ViewGroup)null, false);
   }

   @NonNull
   public static FragmentHostBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // The parent is passed only so matching layout params are generated. Attaching is done by
      // hand, so the inflater returns the new root itself. If attachToParent is true and parent is
      // null, addView throws NullPointerException.
      View root = inflater.inflate(ResourceIdsPrimary.fragmentHost, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   @NonNull
   public static FragmentHostBinding bind(@NonNull View rootView) {
      // id is reassigned before each lookup, so a failed lookup leaves it naming the missing view
      // for the message below.
      int id = ResourceIds.hostContentLayout;
      LinearLayout contentLayout = (LinearLayout)ViewBindings.findChildViewById(rootView, id);
      if (contentLayout != null) {
         id = ResourceIds.hostFragmentContainer;
         FragmentContainerView fragmentContainer = (FragmentContainerView)ViewBindings.findChildViewById(rootView, id);
         if (fragmentContainer != null) {
            id = ResourceIds.frameLayout;
            FrameLayout frameLayout = (FrameLayout)ViewBindings.findChildViewById(rootView, id);
            if (frameLayout != null) {
               id = ResourceIds.toolbar;
               Toolbar toolbar = (Toolbar)ViewBindings.findChildViewById(rootView, id);
               if (toolbar != null) {
                  // The root is cast only after every lookup succeeds. A root of another class
                  // throws ClassCastException here.
                  return new FragmentHostBinding((RelativeLayout)rootView, contentLayout, fragmentContainer, frameLayout, toolbar);
               }
            }
         }
      }

      // Only the first missing view in lookup order is named. For example, if both the container
      // and the toolbar are absent, the message shows the container's ID.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @Override
   @NonNull
   public RelativeLayout getRoot() {
      return this.rootView;
   }
}
