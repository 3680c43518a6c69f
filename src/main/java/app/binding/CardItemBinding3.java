/*
 * Binds the card_item3 layout: sixteen views are exposed as typed public fields next to the
 * private root. inflate creates the tree and passes it to bind. bind resolves fifteen of the
 * sixteen by id in a fixed order and takes headerLayout straight from the root. The first missing
 * id stops the chain and becomes a NullPointerException naming that resource. bind casts the root
 * to RelativeLayout both for the root field and for headerLayout, so a layout with a different
 * root type fails with a ClassCastException instead.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

public final class CardItemBinding3 implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final RelativeLayout footerLayout;

  @NonNull
  public final CardView bottomCard;

  @NonNull
  public final View divider;

  /**
   * This is not a child found by id. bind sets it to the root view itself, so it is the same
   * object getRoot returns.
   */
  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final RelativeLayout bodyLayout;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final RelativeLayout detailLayout;

  @NonNull
  public final RelativeLayout infoLayout;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final EditText inputField;

  @NonNull
  public final Button submitButton;

  /**
   * Only bind calls this constructor, and bind has already checked every argument for null. The
   * argument order must match the order in which bind passes the values, or fields of the same
   * type would be silently swapped.
   */
  private CardItemBinding3(@NonNull RelativeLayout root, @NonNull CardView cardView,
      @NonNull Button actionButton, @NonNull RelativeLayout contentLayout,
      @NonNull TextView titleText, @NonNull RelativeLayout footerLayout,
      @NonNull CardView bottomCard, @NonNull View divider, @NonNull RelativeLayout headerLayout,
      @NonNull RelativeLayout bodyLayout, @NonNull ImageView iconImage,
      @NonNull TextView subtitleText, @NonNull RelativeLayout detailLayout,
      @NonNull RelativeLayout infoLayout, @NonNull TextView captionText,
      @NonNull EditText inputField, @NonNull Button submitButton) {
    this.root = root;
    this.cardView = cardView;
    this.actionButton = actionButton;
    this.contentLayout = contentLayout;
    this.titleText = titleText;
    this.footerLayout = footerLayout;
    this.bottomCard = bottomCard;
    this.divider = divider;
    this.headerLayout = headerLayout;
    this.bodyLayout = bodyLayout;
    this.iconImage = iconImage;
    this.subtitleText = subtitleText;
    this.detailLayout = detailLayout;
    this.infoLayout = infoLayout;
    this.captionText = captionText;
    this.inputField = inputField;
    this.submitButton = submitButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static CardItemBinding3 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attach set to false and then attached by hand. parent may be null
    // only when attachToParent is false, because addView is called on it otherwise.
    View root = inflater.inflate(app.res.R.layout.card_item3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardItemBinding3 bind(@NonNull View rootView) {
    int id;
    // Lookups run strictly in the order written. Suppose the title view is absent: the card,
    // action button and content lookups succeed, id is card_item_title when the break happens, and
    // the remaining lookups never run. Only the first missing view is reported, even if several
    // are absent.
    missingId: {
      id = ResourceIds.card_item_card;
      CardView cardView = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = ResourceIds.card_item_action_button;
      Button actionButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = ResourceIds.card_item_content;
      RelativeLayout contentLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ResourceIds.card_item_title;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIds.card_item_footer;
      RelativeLayout footerLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = ResourceIds.card_item_bottom_card;
      CardView bottomCard = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (bottomCard == null) {
        break missingId;
      }

      id = ResourceIds.card_item_divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // No lookup happens for the header, so this step cannot fail with a missing id and leaves id
      // unchanged. If the root is not a RelativeLayout, the cast throws a ClassCastException.
      RelativeLayout headerLayout = (RelativeLayout) rootView;

      id = ResourceIds.card_item_body;
      RelativeLayout bodyLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (bodyLayout == null) {
        break missingId;
      }

      id = ResourceIds.card_item_icon;
      ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = ResourceIds.card_item_subtitle;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ResourceIds.card_item_detail;
      RelativeLayout detailLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (detailLayout == null) {
        break missingId;
      }

      id = ResourceIds.card_item_info;
      RelativeLayout infoLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = ResourceIds.card_item_caption;
      TextView captionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = ResourceIds.card_item_input;
      EditText inputField = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (inputField == null) {
        break missingId;
      }

      id = ResourceIds.card_item_submit_button;
      Button submitButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // rootView is cast again for the root argument, so root and headerLayout end up holding one
      // object.
      return new CardItemBinding3((RelativeLayout) rootView, cardView, actionButton, contentLayout,
          titleText, footerLayout, bottomCard, divider, headerLayout, bodyLayout, iconImage,
          subtitleText, detailLayout, infoLayout, captionText, inputField, submitButton);
    }
    // The resource name of the last id tried is turned into the message text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
