/*
 * Turns a layout whose root is a LinearLayout into an object holding direct references to 44
 * required descendant views, exposed as public final fields, with the root available through
 * getRoot. Instances come only from bind, which inflate calls after building the tree. bind looks
 * the views up one at a time in a fixed order, each lookup nested inside the success of the one
 * before, and constructs the binding only when every lookup has succeeded. The caller either gets
 * an object in which no field is null, or an exception naming the first ID not found. There is no
 * partial result.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentContainerView;
import androidx.gridlayout.widget.GridLayout;
import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;
import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class MainLayoutBinding implements ViewBinding {
   /**
    * Kept private and returned through getRoot with its concrete LinearLayout type. It is the view
    * handed to bind, not a child found by ID.
    */
   @NonNull
   private final LinearLayout rootView;

   /**
    * Each public field holds the live view from the tree, not a copy, so changes made through it
    * show on screen. This MaterialButton field, and each one like it, needs the Material
    * Components button class under its ID; a plain android.widget.Button there fails the cast in
    * bind.
    */
   @NonNull
   public final MaterialButton saveButton;

   @NonNull
   public final LinearLayout contentLayout;

   /**
    * Typed as plain View, so bind applies no cast and accepts a view of any class under this ID.
    */
   @NonNull
   public final View divider;

   @NonNull
   public final LinearLayout headerLayout;

   @NonNull
   public final ImageView iconImage;

   /**
    * Declared as TextView, so bind also accepts any subclass under this ID, for example an
    * EditText. Code using the field sees only TextView methods.
    */
   @NonNull
   public final TextView titleText;

   @NonNull
   public final TextView subtitleText;

   @NonNull
   public final LinearLayout footerLayout;

   @NonNull
   public final ImageView logoImage;

   @NonNull
   public final LinearLayout bodyLayout;

   @NonNull
   public final MaterialButton cancelButton;

   @NonNull
   public final ImageView closeImage;

   /**
    * An androidx FragmentContainerView. This class only locates it and never adds a fragment to
    * it.
    */
   @NonNull
   public final FragmentContainerView fragmentContainer;

   @NonNull
   public final MaterialButton confirmButton;

   @NonNull
   public final LinearLayout panelLayout;

   @NonNull
   public final LinearLayout buttonsLayout;

   @NonNull
   public final MaterialButton optionButton;

   /**
    * cardView and infoCardView are separate lookups with different IDs, and each must be present.
    */
   @NonNull
   public final MaterialCardView cardView;

   @NonNull
   public final TextView labelText;

   @NonNull
   public final ImageView thumbImage;

   @NonNull
   public final TextView valueText;

   @NonNull
   public final MaterialButton actionButton;

   @NonNull
   public final MaterialCardView infoCardView;

   @NonNull
   public final TextView detailText;

   @NonNull
   public final ImageView statusImage;

   @NonNull
   public final TextView summaryText;

   @NonNull
   public final TextView hintText;

   @NonNull
   public final TextView footnoteText;

   @NonNull
   public final MaterialButton secondaryButton;

   @NonNull
   public final LinearLayout listLayout;

   /**
    * This is the androidx GridLayout, not android.widget.GridLayout. A platform GridLayout under
    * this ID fails the cast in bind with ClassCastException.
    */
   @NonNull
   public final GridLayout gridLayout;

   @NonNull
   public final TextView captionText;

   @NonNull
   public final LinearLayout rowLayout;

   @NonNull
   public final MaterialButton moreButton;

   /**
    * The view under this ID must be an android.widget.ScrollView, or a subclass of it, for the
    * cast in bind to pass.
    */
   @NonNull
   public final ScrollView scrollView;

   @NonNull
   public final TextView messageText;

   @NonNull
   public final MaterialButton leftButton;

   @NonNull
   public final MaterialButton rightButton;

   @NonNull
   public final TextView noteText;

   @NonNull
   public final LinearLayout sectionLayout;

   @NonNull
   public final TextView footerText;

   /**
    * The appcompat Toolbar. A platform android.widget.Toolbar under this ID fails the cast, while
    * a MaterialToolbar passes because it extends the appcompat class.
    */
   @NonNull
   public final Toolbar toolbar;

   /**
    * Like divider, this is an uncast View, so any view class works under this ID.
    */
   @NonNull
   public final View separator;

   @NonNull
   public final MaterialButton bottomButton;

   private MainLayoutBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton saveButton, @NonNull LinearLayout contentLayout, @NonNull View divider, @NonNull LinearLayout headerLayout, @NonNull ImageView iconImage, @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull LinearLayout footerLayout, @NonNull ImageView logoImage, @NonNull LinearLayout bodyLayout, @NonNull MaterialButton cancelButton, @NonNull ImageView closeImage, @NonNull FragmentContainerView fragmentContainer, @NonNull MaterialButton confirmButton, @NonNull LinearLayout panelLayout, @NonNull LinearLayout buttonsLayout, @NonNull MaterialButton optionButton, @NonNull MaterialCardView cardView, @NonNull TextView labelText, @NonNull ImageView thumbImage, @NonNull TextView valueText, @NonNull MaterialButton actionButton, @NonNull MaterialCardView infoCardView, @NonNull TextView detailText, @NonNull ImageView statusImage, @NonNull TextView summaryText, @NonNull TextView hintText, @NonNull TextView footnoteText, @NonNull MaterialButton secondaryButton, @NonNull LinearLayout listLayout, @NonNull GridLayout gridLayout, @NonNull TextView captionText, @NonNull LinearLayout rowLayout, @NonNull MaterialButton moreButton, @NonNull ScrollView scrollView, @NonNull TextView messageText, @NonNull MaterialButton leftButton, @NonNull MaterialButton rightButton, @NonNull TextView noteText, @NonNull LinearLayout sectionLayout, @NonNull TextView footerText, @NonNull Toolbar toolbar, @NonNull View separator, @NonNull MaterialButton bottomButton) {
      this.rootView = rootView;
      this.saveButton = saveButton;
      this.contentLayout = contentLayout;
      this.divider = divider;
      this.headerLayout = headerLayout;
      this.iconImage = iconImage;
      this.titleText = titleText;
      this.subtitleText = subtitleText;
      this.footerLayout = footerLayout;
      this.logoImage = logoImage;
      this.bodyLayout = bodyLayout;
      this.cancelButton = cancelButton;
      this.closeImage = closeImage;
      this.fragmentContainer = fragmentContainer;
      this.confirmButton = confirmButton;
      this.panelLayout = panelLayout;
      this.buttonsLayout = buttonsLayout;
      this.optionButton = optionButton;
      this.cardView = cardView;
      this.labelText = labelText;
      this.thumbImage = thumbImage;
      this.valueText = valueText;
      this.actionButton = actionButton;
      this.infoCardView = infoCardView;
      this.detailText = detailText;
      this.statusImage = statusImage;
      this.summaryText = summaryText;
      this.hintText = hintText;
      this.footnoteText = footnoteText;
      this.secondaryButton = secondaryButton;
      this.listLayout = listLayout;
      this.gridLayout = gridLayout;
      this.captionText = captionText;
      this.rowLayout = rowLayout;
      this.moreButton = moreButton;
      this.scrollView = scrollView;
      this.messageText = messageText;
      this.leftButton = leftButton;
      this.rightButton = rightButton;
      this.noteText = noteText;
      this.sectionLayout = sectionLayout;
      this.footerText = footerText;
      this.toolbar = toolbar;
      this.separator = separator;
      this.bottomButton = bottomButton;
   }

   /**
    * Inflates with no parent. The inflater then has nothing to build layout params from, so the
    * root's layout_ attributes in the XML are ignored. The caller must supply params when adding
    * the root somewhere.
    */
   @NonNull
   public static MainLayoutBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, (ViewGroup)null, false);
   }

   @NonNull
   public static MainLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // attachToRoot is always false, so the inflater returns the new root itself; passing parent
      // still lets it generate matching layout params. Attaching is done by hand. If
      // attachToParent is true and parent is null, addView is called on null and throws
      // NullPointerException.
      View root = inflater.inflate(ResourceIdsPrimary.mainLayout, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      // bind runs after attaching, so a bind that throws leaves the root already added to parent.
      return bind(root);
   }

   @NonNull
   public static MainLayoutBinding bind(@NonNull View rootView) {
      // id always holds the ID of the lookup in progress. It is reassigned before each search, so
      // when a search returns null, control falls out of the nested ifs with id still naming that
      // view, and the error code after the nest uses it. Each lookup walks the tree again from
      // rootView, so cost grows with 44 times the tree size; keeping the returned binding avoids
      // repeating the walks.
      int id = ResourceIds.saveButton;
      // findChildViewById searches the child subtrees of rootView one at a time, not rootView
      // itself. If two descendants share an ID, the first one reached is bound.
      MaterialButton saveButton = (MaterialButton)ViewBindings.findChildViewById(rootView, id);
      if (saveButton != null) {
         id = ResourceIds.contentLayout;
         LinearLayout contentLayout = (LinearLayout)ViewBindings.findChildViewById(rootView, id);
         if (contentLayout != null) {
            id = ResourceIds.divider;
            // No cast here, which matches divider's plain View type.
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider != null) {
               id = ResourceIds.headerLayout;
               LinearLayout headerLayout = (LinearLayout)ViewBindings.findChildViewById(rootView, id);
               if (headerLayout != null) {
                  id = ResourceIds.iconImage;
                  // A cast like this throws ClassCastException when the view under the ID is of
                  // another class. That exception escapes bind directly; it is not turned into the
                  // missing-view message.
                  ImageView iconImage = (ImageView)ViewBindings.findChildViewById(rootView, id);
                  if (iconImage != null) {
                     id = ResourceIds.titleText;
                     TextView titleText = (TextView)ViewBindings.findChildViewById(rootView, id);
                     if (titleText != null) {
                        id = ResourceIds.subtitleText;
                        TextView subtitleText = (TextView)ViewBindings.findChildViewById(rootView, id);
                        if (subtitleText != null) {
                           id = ResourceIds.footerLayout;
                           LinearLayout footerLayout = (LinearLayout)ViewBindings.findChildViewById(rootView, id);
                           if (footerLayout != null) {
                              id = ResourceIds.logoImage;
                              ImageView logoImage = (ImageView)ViewBindings.findChildViewById(rootView, id);
                              if (logoImage != null) {
                                 id = ResourceIds.bodyLayout;
                                 LinearLayout bodyLayout = (LinearLayout)ViewBindings.findChildViewById(rootView, id);
                                 if (bodyLayout != null) {
                                    id = ResourceIds.cancelButton;
                                    MaterialButton cancelButton = (MaterialButton)ViewBindings.findChildViewById(rootView, id);
                                    if (cancelButton != null) {
                                       id = ResourceIds.closeImage;
                                       ImageView closeImage = (ImageView)ViewBindings.findChildViewById(rootView, id);
                                       if (closeImage != null) {
                                          id = ResourceIds.fragmentContainer;
                                          FragmentContainerView fragmentContainer = (FragmentContainerView)ViewBindings.findChildViewById(rootView, id);
                                          if (fragmentContainer != null) {
                                             id = ResourceIds.confirmButton;
                                             MaterialButton confirmButton = (MaterialButton)ViewBindings.findChildViewById(rootView, id);
                                             if (confirmButton != null) {
                                                id = ResourceIds.panelLayout;
                                                LinearLayout panelLayout = (LinearLayout)ViewBindings.findChildViewById(rootView, id);
                                                if (panelLayout != null) {
                                                   id = ResourceIds.buttonsLayout;
                                                   LinearLayout buttonsLayout = (LinearLayout)ViewBindings.findChildViewById(rootView, id);
                                                   if (buttonsLayout != null) {
                                                      id = ResourceIds.optionButton;
                                                      MaterialButton optionButton = (MaterialButton)ViewBindings.findChildViewById(rootView, id);
                                                      if (optionButton != null) {
                                                         id = ResourceIds.cardView;
                                                         MaterialCardView cardView = (MaterialCardView)ViewBindings.findChildViewById(rootView, id);
                                                         if (cardView != null) {
                                                            id = ResourceIds.labelText;
                                                            TextView labelText = (TextView)ViewBindings.findChildViewById(rootView, id);
                                                            if (labelText != null) {
                                                               id = ResourceIds.thumbImage;
                                                               ImageView thumbImage = (ImageView)ViewBindings.findChildViewById(rootView, id);
                                                               if (thumbImage != null) {
                                                                  id = ResourceIds.valueText;
                                                                  TextView valueText = (TextView)ViewBindings.findChildViewById(rootView, id);
                                                                  if (valueText != null) {
                                                                     id = ResourceIds.actionButton;
                                                                     MaterialButton actionButton = (MaterialButton)ViewBindings.findChildViewById(rootView, id);
                                                                     if (actionButton != null) {
                                                                        id = ResourceIds.infoCardView;
                                                                        // The second MaterialCardView lookup. If cardView is
                                                                        // found but this view is not, the message names
                                                                        // infoCardView's ID.
                                                                        MaterialCardView infoCardView = (MaterialCardView)ViewBindings.findChildViewById(rootView, id);
                                                                        if (infoCardView != null) {
                                                                           id = ResourceIds.detailText;
                                                                           TextView detailText = (TextView)ViewBindings.findChildViewById(rootView, id);
                                                                           if (detailText != null) {
                                                                              id = ResourceIds.statusImage;
                                                                              ImageView statusImage = (ImageView)ViewBindings.findChildViewById(rootView, id);
                                                                              if (statusImage != null) {
                                                                                 id = ResourceIds.summaryText;
                                                                                 TextView summaryText = (TextView)ViewBindings.findChildViewById(rootView, id);
                                                                                 if (summaryText != null) {
                                                                                    id = ResourceIds.hintText;
                                                                                    TextView hintText = (TextView)ViewBindings.findChildViewById(rootView, id);
                                                                                    if (hintText != null) {
                                                                                       id = ResourceIds.footnoteText;
                                                                                       TextView footnoteText = (TextView)ViewBindings.findChildViewById(rootView, id);
                                                                                       if (footnoteText != null) {
                                                                                          id = ResourceIds.secondaryButton;
                                                                                          MaterialButton secondaryButton = (MaterialButton)ViewBindings.findChildViewById(rootView, id);
                                                                                          if (secondaryButton != null) {
                                                                                             id = ResourceIds.listLayout;
                                                                                             LinearLayout listLayout = (LinearLayout)ViewBindings.findChildViewById(rootView, id);
                                                                                             if (listLayout != null) {
                                                                                                id = ResourceIds.gridLayout;
                                                                                                // The cast targets the androidx GridLayout imported
                                                                                                // above, so the XML must use that class under this
                                                                                                // ID.
                                                                                                GridLayout gridLayout = (GridLayout)ViewBindings.findChildViewById(rootView, id);
                                                                                                if (gridLayout != null) {
                                                                                                   id = ResourceIds.captionText;
                                                                                                   TextView captionText = (TextView)ViewBindings.findChildViewById(rootView, id);
                                                                                                   if (captionText != null) {
                                                                                                      id = ResourceIds.rowLayout;
                                                                                                      LinearLayout rowLayout = (LinearLayout)ViewBindings.findChildViewById(rootView, id);
                                                                                                      if (rowLayout != null) {
                                                                                                         id = ResourceIds.moreButton;
                                                                                                         MaterialButton moreButton = (MaterialButton)ViewBindings.findChildViewById(rootView, id);
                                                                                                         if (moreButton != null) {
                                                                                                            id = ResourceIds.scrollView;
                                                                                                            ScrollView scrollView = (ScrollView)ViewBindings.findChildViewById(rootView, id);
                                                                                                            if (scrollView != null) {
                                                                                                               id = ResourceIds.messageText;
                                                                                                               TextView messageText = (TextView)ViewBindings.findChildViewById(rootView, id);
                                                                                                               if (messageText != null) {
                                                                                                                  id = ResourceIds.leftButton;
                                                                                                                  MaterialButton leftButton = (MaterialButton)ViewBindings.findChildViewById(rootView, id);
                                                                                                                  if (leftButton != null) {
                                                                                                                     id = ResourceIds.rightButton;
                                                                                                                     MaterialButton rightButton = (MaterialButton)ViewBindings.findChildViewById(rootView, id);
                                                                                                                     if (rightButton != null) {
                                                                                                                        id = ResourceIds.noteText;
                                                                                                                        TextView noteText = (TextView)ViewBindings.findChildViewById(rootView, id);
                                                                                                                        if (noteText != null) {
                                                                                                                           id = ResourceIds.sectionLayout;
                                                                                                                           LinearLayout sectionLayout = (LinearLayout)ViewBindings.findChildViewById(rootView, id);
                                                                                                                           if (sectionLayout != null) {
                                                                                                                              id = ResourceIds.footerText;
                                                                                                                              TextView footerText = (TextView)ViewBindings.findChildViewById(rootView, id);
                                                                                                                              if (footerText != null) {
                                                                                                                                 id = ResourceIds.toolbar;
                                                                                                                                 // FragmentHostBinding and SearchResultsBinding look
                                                                                                                                 // up the same ResourceIds.toolbar constant, but
                                                                                                                                 // SearchResultsBinding casts to MaterialToolbar, so
                                                                                                                                 // what each accepts under that ID differs.
                                                                                                                                 Toolbar toolbar = (Toolbar)ViewBindings.findChildViewById(rootView, id);
                                                                                                                                 if (toolbar != null) {
                                                                                                                                    id = ResourceIds.separator;
                                                                                                                                    // The second uncast lookup; any view class is
                                                                                                                                    // accepted, as with divider.
                                                                                                                                    View separator = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                    if (separator != null) {
                                                                                                                                       id = ResourceIds.bottomButton;
                                                                                                                                       // The last of the 44 lookups. Control reaches it
                                                                                                                                       // only if every earlier one succeeded.
                                                                                                                                       MaterialButton bottomButton = (MaterialButton)ViewBindings.findChildViewById(rootView, id);
                                                                                                                                       if (bottomButton != null) {
                                                                                                                                          // Reached only when all 44 lookups returned views.
                                                                                                                                          // The root cast runs last, so a root of the wrong
                                                                                                                                          // class surfaces as ClassCastException only once
                                                                                                                                          // every child is present.
                                                                                                                                          return new MainLayoutBinding((LinearLayout)rootView, saveButton, contentLayout, divider, headerLayout, iconImage, titleText, subtitleText, footerLayout, logoImage, bodyLayout, cancelButton, closeImage, fragmentContainer, confirmButton, panelLayout, buttonsLayout, optionButton, cardView, labelText, thumbImage, valueText, actionButton, infoCardView, detailText, statusImage, summaryText, hintText, footnoteText, secondaryButton, listLayout, gridLayout, captionText, rowLayout, moreButton, scrollView, messageText, leftButton, rightButton, noteText, sectionLayout, footerText, toolbar, separator, bottomButton);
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
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // Reached whenever any lookup fails. Example: if saveButton and contentLayout are found but
      // divider is not, id was last set to ResourceIds.divider and all deeper lookups are skipped.
      // The message is then the prefix plus the name getResourceName returns in package:type/entry
      // form. getResourceName itself throws Resources.NotFoundException if these resources do not
      // know the ID.
      String missingId = rootView.getResources().getResourceName(id);
      // The failure is a NullPointerException, not an InflateException, so handlers for inflation
      // errors will not catch it. Views found before the failure are discarded.
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @Override
   @NonNull
   public LinearLayout getRoot() {
      // Returns the same root that was passed to bind, typed as LinearLayout.
      return this.rootView;
   }
}
