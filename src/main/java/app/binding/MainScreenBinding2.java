/*
 * Holds typed references to every view of one large screen layout, plus the nested bindings of two
 * included layouts. Binding the ItemModel is left to a subclass through setViewModel. A subclass
 * constructor maps the views and passes them, in the fixed parameter order below, to the protected
 * constructor. That constructor forwards the component, root and observable slot count to
 * ViewDataBinding and stores each view in a final field. Nothing here reads the model or touches
 * the views after construction.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;

import net.obsavan.android.view.RoundImageView;

import onboarding.course.model.ItemModel;

public abstract class MainScreenBinding2 extends ViewDataBinding {
  /**
   * Storage for the model a subclass receives in setViewModel; this class neither reads nor writes
   * it.
   */
  protected ItemModel viewModel;

  /**
   * Every view field is public and final. Callers read views directly, and the set of views is
   * fixed once the constructor returns.
   */
  public final RelativeLayout headerLayout;

  public final RelativeLayout footerLayout;

  public final Space spacer;

  public final ImageView avatarImage;

  public final TextView nameText;

  public final RelativeLayout actionsLayout;

  public final View dividerTop;

  public final TextView dateText;

  public final LinearLayout detailsLayout;

  public final TextView amountText;

  public final View dividerBottom;

  public final View overlayView;

  public final FrameLayout contentFrame;

  /**
   * Holds the binding of an included layout rather than a view. Its own views and pending bindings
   * are reached through that object.
   */
  public final CardItemBinding5 includedHeaderBinding;

  public final RelativeLayout emptyStateLayout;

  public final ImageView iconImage;

  public final TextView subtitleText;

  public final LinearLayout tagsLayout;

  public final TextView noteText;

  public final TextView statusText;

  public final ConstraintLayout summaryLayout;

  public final TextView summaryText;

  public final View separatorView;

  public final TextView valueText;

  public final TextView hintText;

  public final FrameLayout bottomFrame;

  public final RelativeLayout menuLayout;

  public final ImageButton backButton;

  public final RoundImageView profileImage;

  public final TextView titleTextView;

  public final RelativeLayout filterLayout;

  public final ConstraintLayout bottomBarLayout;

  public final MaterialButton saveButton;

  public final ChipGroup categoryChips;

  public final View progressDivider;

  public final TextView totalText;

  public final TextView balanceText;

  public final View bannerDivider;

  public final RelativeLayout searchLayout;

  public final View sectionDivider;

  public final ConstraintLayout cardLayout;

  public final EditText searchInput;

  public final TextView emptyText;

  public final ConstraintLayout contentLayout;

  /**
   * A second nested binding for an included layout, of a different type from
   * includedHeaderBinding.
   */
  public final MaterialCardBinding includedListBinding;

  public final RecyclerView recyclerView;

  public final LinearLayout footerBarLayout;

  public final RelativeLayout headerBarLayout;

  public final ImageButton closeButton;

  public final ImageView logoImage;

  public final TextView captionText;

  public final View overlayDivider;

  public final RelativeLayout pickerLayout;

  public final RecyclerView secondaryRecycler;

  public final MaterialButton primaryButton;

  public final NestedScrollView scrollContainer;

  public final CoordinatorLayout coordinatorLayout;

  public final ImageButton editButton;

  public final EditText memoInput;

  public final RelativeLayout toolbarLayout;

  public final ImageButton deleteButton;

  public final RoundImageView userImage;

  public final TextView headlineText;

  public final MaterialButton cancelButton;

  public final MaterialButton confirmButton;

  public final Toolbar toolbar;

  public final FrameLayout fragmentContainer;

  /**
   * Subclasses must pass views in exactly this parameter order. Many parameters share a type, so
   * swapping two TextViews or two RelativeLayouts still compiles but stores the wrong view.
   * _localFieldCount sets how many observable slots the base class tracks.
   */
  protected MainScreenBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout headerLayout, RelativeLayout footerLayout, Space spacer, ImageView avatarImage,
      TextView nameText, RelativeLayout actionsLayout, View dividerTop, TextView dateText,
      LinearLayout detailsLayout, TextView amountText, View dividerBottom, View overlayView,
      FrameLayout contentFrame, CardItemBinding5 includedHeaderBinding, RelativeLayout emptyStateLayout,
      ImageView iconImage, TextView subtitleText, LinearLayout tagsLayout, TextView noteText,
      TextView statusText, ConstraintLayout summaryLayout, TextView summaryText, View separatorView,
      TextView valueText, TextView hintText, FrameLayout bottomFrame, RelativeLayout menuLayout,
      ImageButton backButton, RoundImageView profileImage, TextView titleTextView,
      RelativeLayout filterLayout, ConstraintLayout bottomBarLayout, MaterialButton saveButton,
      ChipGroup categoryChips, View progressDivider, TextView totalText, TextView balanceText,
      View bannerDivider, RelativeLayout searchLayout, View sectionDivider,
      ConstraintLayout cardLayout, EditText searchInput, TextView emptyText,
      ConstraintLayout contentLayout, MaterialCardBinding includedListBinding,
      RecyclerView recyclerView, LinearLayout footerBarLayout, RelativeLayout headerBarLayout,
      ImageButton closeButton, ImageView logoImage, TextView captionText, View overlayDivider,
      RelativeLayout pickerLayout, RecyclerView secondaryRecycler, MaterialButton primaryButton,
      NestedScrollView scrollContainer, CoordinatorLayout coordinatorLayout, ImageButton editButton,
      EditText memoInput, RelativeLayout toolbarLayout, ImageButton deleteButton,
      RoundImageView userImage, TextView headlineText, MaterialButton cancelButton,
      MaterialButton confirmButton, Toolbar toolbar, FrameLayout fragmentContainer) {
    // The base constructor runs first, so every field below is still unset while it runs.
    super(_bindingComponent, _root, _localFieldCount);
    this.headerLayout = headerLayout;
    this.footerLayout = footerLayout;
    this.spacer = spacer;
    this.avatarImage = avatarImage;
    this.nameText = nameText;
    this.actionsLayout = actionsLayout;
    this.dividerTop = dividerTop;
    this.dateText = dateText;
    this.detailsLayout = detailsLayout;
    this.amountText = amountText;
    this.dividerBottom = dividerBottom;
    this.overlayView = overlayView;
    this.contentFrame = contentFrame;
    // Stored as given; this constructor does not register it as a contained binding.
    this.includedHeaderBinding = includedHeaderBinding;
    this.emptyStateLayout = emptyStateLayout;
    this.iconImage = iconImage;
    this.subtitleText = subtitleText;
    this.tagsLayout = tagsLayout;
    this.noteText = noteText;
    this.statusText = statusText;
    this.summaryLayout = summaryLayout;
    this.summaryText = summaryText;
    this.separatorView = separatorView;
    this.valueText = valueText;
    this.hintText = hintText;
    this.bottomFrame = bottomFrame;
    this.menuLayout = menuLayout;
    this.backButton = backButton;
    this.profileImage = profileImage;
    this.titleTextView = titleTextView;
    this.filterLayout = filterLayout;
    this.bottomBarLayout = bottomBarLayout;
    this.saveButton = saveButton;
    this.categoryChips = categoryChips;
    this.progressDivider = progressDivider;
    this.totalText = totalText;
    this.balanceText = balanceText;
    this.bannerDivider = bannerDivider;
    this.searchLayout = searchLayout;
    this.sectionDivider = sectionDivider;
    this.cardLayout = cardLayout;
    this.searchInput = searchInput;
    this.emptyText = emptyText;
    this.contentLayout = contentLayout;
    // Stored as given, like includedHeaderBinding, with no registration here.
    this.includedListBinding = includedListBinding;
    this.recyclerView = recyclerView;
    this.footerBarLayout = footerBarLayout;
    this.headerBarLayout = headerBarLayout;
    this.closeButton = closeButton;
    this.logoImage = logoImage;
    this.captionText = captionText;
    this.overlayDivider = overlayDivider;
    this.pickerLayout = pickerLayout;
    this.secondaryRecycler = secondaryRecycler;
    this.primaryButton = primaryButton;
    this.scrollContainer = scrollContainer;
    this.coordinatorLayout = coordinatorLayout;
    this.editButton = editButton;
    this.memoInput = memoInput;
    this.toolbarLayout = toolbarLayout;
    this.deleteButton = deleteButton;
    this.userImage = userImage;
    this.headlineText = headlineText;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.toolbar = toolbar;
    this.fragmentContainer = fragmentContainer;
  }

  /**
   * The only abstract member; each subclass decides how the model reaches the views.
   */
  public abstract void setViewModel(ItemModel viewModel);
}
