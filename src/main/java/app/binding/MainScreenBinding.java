/*
 * View-binding holder for the main screen rooted at a RelativeLayout, exposing left and right
 * panels, an empty-state text, a RecyclerView, an avatar image, a card, a search field and a
 * toolbar. The one-argument inflate delegates with no parent; the three-argument form inflates,
 * optionally attaches and calls bind. bind checks the eight children in a fixed order and throws
 * on the first absent one, so that order decides which id the error names when several are
 * missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

public final class MainScreenBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout leftPanel;

  @NonNull
  public final LinearLayout rightPanel;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageView avatarView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final EditText searchField;

  @NonNull
  public final Toolbar toolbar;

  private MainScreenBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout leftPanel,
      @NonNull LinearLayout rightPanel, @NonNull TextView emptyText,
      @NonNull RecyclerView recyclerView, @NonNull ImageView avatarView,
      @NonNull CardView cardView, @NonNull EditText searchField, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.leftPanel = leftPanel;
    this.rightPanel = rightPanel;
    this.emptyText = emptyText;
    this.recyclerView = recyclerView;
    this.avatarView = avatarView;
    this.cardView = cardView;
    this.searchField = searchField;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment: the caller places getRoot into a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. A true attachToParent adds the view below, so parent must then
    // be non-null.
    View root = inflater.inflate(ResourceIdsPrimary.main_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainScreenBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup sets id first, so breaking out of this block leaves id on the lookup that
    // failed. For example, with both panels present but no empty_text view, the message names
    // empty_text.
    missingId: {
      id = ResourceIds.left_panel;
      LinearLayout leftPanel = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (leftPanel == null) {
        break missingId;
      }

      id = ResourceIds.right_panel;
      LinearLayout rightPanel = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (rightPanel == null) {
        break missingId;
      }

      id = ResourceIds.empty_text;
      TextView emptyText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = ResourceIds.main_recycler;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ResourceIds.main_avatar;
      ImageView avatarView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = ResourceIds.main_card;
      CardView cardView = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = ResourceIds.search_field;
      // Each cast must match the view type declared in the layout; otherwise a ClassCastException
      // is thrown instead of the missing-view error.
      EditText searchField = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (searchField == null) {
        break missingId;
      }

      id = ResourceIds.main_toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded, and the root must itself be a
      // RelativeLayout.
      return new MainScreenBinding((RelativeLayout) rootView, leftPanel, rightPanel, emptyText,
          recyclerView, avatarView, cardView, searchField, toolbar);
    }
    // getResourceName gives the full name of the failed id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
