package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

/**
 * Binds the search_toolbar layout: header row, frame, card, photo, search field and toolbar under
 * a RelativeLayout root. inflate and inflateWithParent both lead to bind. bind looks the six views
 * up in order and throws a NullPointerException naming the first one missing. The constructor also
 * stores the search field and card under second names, so each of those views is reachable through
 * two fields.
 */
public final class SearchToolbarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView photoImage;

  @NonNull
  public final EditText searchField;

  @NonNull
  public final Toolbar toolbar;

  /** The search field and its card under the names the place selection screen reads. */
  @NonNull
  public final EditText searchView;

  @NonNull
  public final CardView searchArea;

  private SearchToolbarBinding(@NonNull RelativeLayout root, @NonNull LinearLayout headerLayout,
      @NonNull FrameLayout frameContainer, @NonNull CardView cardView,
      @NonNull ImageView photoImage, @NonNull EditText searchField, @NonNull Toolbar toolbar) {
    this.root = root;
    this.headerLayout = headerLayout;
    this.frameContainer = frameContainer;
    this.cardView = cardView;
    this.photoImage = photoImage;
    this.searchField = searchField;
    this.toolbar = toolbar;
    // These are not separate lookups. searchView is the same EditText object as searchField, and
    // searchArea is the same CardView as cardView, so a change through either name affects one
    // view.
    this.searchView = searchField;
    this.searchArea = cardView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static SearchToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // This form passes no parent and no attach, so the root gets no parent layout params.
    return inflateWithParent(inflater, null, false);
  }

  @NonNull
  public static SearchToolbarBinding inflateWithParent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attach set to false and added by hand. With attachToParent set to
    // true, parent must not be null.
    View root = inflater.inflate(ResourceIdsPrimary.search_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchToolbarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ResourceIds.search_header;
      LinearLayout headerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = ResourceIds.search_frame;
      FrameLayout frameContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      id = ResourceIds.search_card;
      CardView cardView = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = ResourceIds.search_photo;
      ImageView photoImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (photoImage == null) {
        break missingId;
      }

      id = ResourceIds.search_field;
      EditText searchField = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (searchField == null) {
        break missingId;
      }

      // This uses the shared toolbar id that the scroll toolbar layout also uses. A failure here
      // therefore reports the plain toolbar name.
      id = ResourceIds.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Six looked-up views go in; the two alias fields are filled from them in the constructor.
      return new SearchToolbarBinding((RelativeLayout) rootView, headerLayout, frameContainer,
          cardView, photoImage, searchField, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
