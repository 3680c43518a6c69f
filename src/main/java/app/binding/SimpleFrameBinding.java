/*
 * Wraps a layout that is a single FrameLayout with no ID'd children, so the binding holds only the
 * root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.res.ResourceIdsPrimary;

public final class SimpleFrameBinding implements ViewBinding {
   @NonNull
   private final FrameLayout rootView;

   private SimpleFrameBinding(@NonNull FrameLayout rootView) {
      this.rootView = rootView;
   }

   /**
    * The root is attached before bind runs; with attachToParent true and a null parent, addView
    * throws NullPointerException.
    */
   @NonNull
   public static SimpleFrameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(ResourceIdsPrimary.simpleFrame, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   @NonNull
   public static SimpleFrameBinding bind(@NonNull View rootView) {
      // With no child lookups to fail, bind checks the argument itself, so a null root raises
      // NullPointerException with the message rootView.
      if (rootView == null) {
         throw new NullPointerException("rootView");
      } else {
         // A root that is not a FrameLayout throws ClassCastException here.
         return new SimpleFrameBinding((FrameLayout)rootView);
      }
   }

   @Override
   @NonNull
   public FrameLayout getRoot() {
      return this.rootView;
   }
}
