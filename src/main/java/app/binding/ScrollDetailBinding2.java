/*
 * Wraps a detail layout rooted in a ScrollView and exposes ten child views: four images and six
 * text views. inflate produces the tree, and bind resolves every child by ID. bind builds the
 * holder only when all ten views are present; otherwise it throws NullPointerException with the
 * resource name of the first absent ID. The holder never re-resolves its views, so its fields
 * mirror the tree as it was at bind time.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;

public final class ScrollDetailBinding2 implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView header;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final ImageView badge;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView summaryText;

  @NonNull
  public final TextView footerText;

  /**
   * The parameters follow the lookup order in bind, not the field order. Several share a type, so
   * reordering them here or at the call site would still compile but wire views to the wrong
   * fields.
   */
  private ScrollDetailBinding2(@NonNull ScrollView rootView, @NonNull TextView nameText,
      @NonNull ImageView avatar, @NonNull TextView valueText, @NonNull ImageView badge,
      @NonNull TextView labelText, @NonNull TextView summaryText, @NonNull TextView footerText,
      @NonNull ImageView header, @NonNull TextView messageText, @NonNull ImageView icon) {
    this.rootView = rootView;
    this.header = header;
    this.messageText = messageText;
    this.icon = icon;
    this.nameText = nameText;
    this.avatar = avatar;
    this.valueText = valueText;
    this.badge = badge;
    this.labelText = labelText;
    this.summaryText = summaryText;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollDetailBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so it picks up parent's layout parameters. addView below
    // then attaches it by hand, which requires parent to be non-null.
    View root = inflater.inflate(ResourceIdsPrimary.scroll_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollDetailBinding2 bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out to report its ID.
    int id;
    missingId: {
      // The lookup order decides which ID is reported when several are missing: the name text is
      // checked first and the detail icon last.
      id = ResourceIds.detail_name_text;
      TextView nameText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = ResourceIds.detail_avatar;
      ImageView avatar = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      // This ID and note_text below lack the detail_ prefix used by the others. Note that
      // footerText is looked up under note_text.
      id = ResourceIds.value_text;
      TextView valueText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = ResourceIds.detail_badge;
      ImageView badge = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = ResourceIds.detail_label_text;
      TextView labelText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = ResourceIds.detail_summary_text;
      TextView summaryText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (summaryText == null) {
        break missingId;
      }

      id = ResourceIds.note_text;
      TextView footerText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = ResourceIds.detail_header_image;
      ImageView header = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = ResourceIds.detail_message_text;
      TextView messageText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = ResourceIds.detail_icon;
      ImageView icon = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // The arguments must match the constructor's order exactly. The cast throws
      // ClassCastException if the root is not a ScrollView.
      return new ScrollDetailBinding2((ScrollView) rootView, nameText, avatar, valueText, badge,
          labelText, summaryText, footerText, header, messageText, icon);
    }
    // id holds the ID of the failed lookup. For example, if only the badge and icon are absent,
    // detail_badge is named because it is checked earlier.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
