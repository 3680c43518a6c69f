/*
 * Wraps a layout whose root is a ConstraintLayout and exposes nine required descendants, among
 * them a text field, a progress bar, a RecyclerView and a material toolbar. inflate builds the
 * tree and passes it to bind. bind looks up each view in sequence and stops at the first one that
 * is absent. Otherwise it builds the binding through the private constructor, so a returned
 * instance has no null fields. Only the three-argument inflate exists, so a caller without a
 * parent passes null and false.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;
import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.divider.MaterialDivider;

public final class SearchResultsBinding implements ViewBinding {
   /**
    * Private and exposed through getRoot as a ConstraintLayout. It is the view passed to bind.
    */
   @NonNull
   private final ConstraintLayout rootView;

   @NonNull
   public final TextView titleText;

   @NonNull
   public final MaterialButton actionButton;

   /**
    * Typed as MaterialDivider, so bind casts to it. A plain View under this ID throws
    * ClassCastException.
    */
   @NonNull
   public final MaterialDivider divider;

   @NonNull
   public final TextView subtitleText;

   @NonNull
   public final EditText searchField;

   @NonNull
   public final ProgressBar progressBar;

   /**
    * The binding only finds this RecyclerView; no adapter or layout manager is set here.
    */
   @NonNull
   public final RecyclerView resultsList;

   @NonNull
   public final TextView emptyText;

   @NonNull
   public final MaterialToolbar toolbar;

   private SearchResultsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleText, @NonNull MaterialButton actionButton, @NonNull MaterialDivider divider, @NonNull TextView subtitleText, @NonNull EditText searchField, @NonNull ProgressBar progressBar, @NonNull RecyclerView resultsList, @NonNull TextView emptyText, @NonNull MaterialToolbar toolbar) {
      this.rootView = rootView;
      this.titleText = titleText;
      this.actionButton = actionButton;
      this.divider = divider;
      this.subtitleText = subtitleText;
      this.searchField = searchField;
      this.progressBar = progressBar;
      this.resultsList = resultsList;
      this.emptyText = emptyText;
      this.toolbar = toolbar;
   }

   @NonNull
   public static SearchResultsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // attachToRoot is false so the returned view is the new root; parent only supplies layout
      // params. If attachToParent is true with a null parent, addView throws NullPointerException.
      // The root is attached before bind runs, so it stays attached if bind throws.
      View root = inflater.inflate(ResourceIdsPrimary.searchResults, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   @NonNull
   public static SearchResultsBinding bind(@NonNull View rootView) {
      // id is reassigned before every lookup, so a null result leaves it naming the missing view
      // for the message after the nest. Lookups search rootView's descendants, not rootView.
      int id = ResourceIds.searchTitleText;
      TextView titleText = (TextView)ViewBindings.findChildViewById(rootView, id);
      if (titleText != null) {
         id = ResourceIds.searchActionButton;
         MaterialButton actionButton = (MaterialButton)ViewBindings.findChildViewById(rootView, id);
         if (actionButton != null) {
            id = ResourceIds.searchDivider;
            MaterialDivider divider = (MaterialDivider)ViewBindings.findChildViewById(rootView, id);
            if (divider != null) {
               id = ResourceIds.searchSubtitleText;
               TextView subtitleText = (TextView)ViewBindings.findChildViewById(rootView, id);
               if (subtitleText != null) {
                  id = ResourceIds.searchField;
                  EditText searchField = (EditText)ViewBindings.findChildViewById(rootView, id);
                  if (searchField != null) {
                     id = ResourceIds.progressBar;
                     ProgressBar progressBar = (ProgressBar)ViewBindings.findChildViewById(rootView, id);
                     if (progressBar != null) {
                        id = ResourceIds.resultsList;
                        RecyclerView resultsList = (RecyclerView)ViewBindings.findChildViewById(rootView, id);
                        if (resultsList != null) {
                           id = ResourceIds.emptyText;
                           TextView emptyText = (TextView)ViewBindings.findChildViewById(rootView, id);
                           if (emptyText != null) {
                              id = ResourceIds.toolbar;
                              // MaterialToolbar extends the appcompat Toolbar, so the cast here is
                              // stricter than the appcompat Toolbar cast FragmentHostBinding
                              // applies to the same ResourceIds.toolbar: a plain appcompat Toolbar
                              // passes there but fails here.
                              MaterialToolbar toolbar = (MaterialToolbar)ViewBindings.findChildViewById(rootView, id);
                              if (toolbar != null) {
                                 // The root cast runs only after all nine lookups succeed. A
                                 // non-ConstraintLayout root throws ClassCastException.
                                 return new SearchResultsBinding((ConstraintLayout)rootView, titleText, actionButton, divider, subtitleText, searchField, progressBar, resultsList, emptyText, toolbar);
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // Names only the first missing view. For example, if searchField and emptyText are both
      // absent, the message shows searchField's ID because it is looked up first.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @Override
   @NonNull
   public ConstraintLayout getRoot() {
      return this.rootView;
   }
}
