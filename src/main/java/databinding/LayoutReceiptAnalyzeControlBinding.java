/*
 * Wraps the receipt analyze control layout. bind casts the root to FrameLayout, and the
 * constructor fills the seven view fields from it with findViewById.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import net.obsavan.android.R;

/**
 * Holds the views of the layout_receipt_analyze_control layout (menu buttons, guide frame and hint
 * of the receipt camera page), looked up once by id.
 */
public final class LayoutReceiptAnalyzeControlBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final ImageButton buttonMenu;

  public final ImageButton scanSnapButton;

  public final ImageButton hintButton;

  public final ImageButton galleryButton;

  public final ImageButton cameraAppButton;

  /**
   * Typed as plain View, so any view class under guide_view fits.
   */
  public final View guideView;

  public final TextView hintView;

  private LayoutReceiptAnalyzeControlBinding(FrameLayout rootView) {
    this.rootView = rootView;
    // Each lookup searches the root and its descendants and returns the first match or null. No
    // result is checked, so an id absent from the layout leaves its field null.
    this.buttonMenu = rootView.findViewById(R.id.button_menu);
    this.scanSnapButton = rootView.findViewById(R.id.scan_snap_button);
    this.hintButton = rootView.findViewById(R.id.hint_button);
    this.galleryButton = rootView.findViewById(R.id.gallery_button);
    this.cameraAppButton = rootView.findViewById(R.id.camera_app_button);
    this.guideView = rootView.findViewById(R.id.guide_view);
    this.hintView = rootView.findViewById(R.id.hint_view);
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static LayoutReceiptAnalyzeControlBinding bind(View rootView) {
    // The cast throws ClassCastException if the root is not a FrameLayout.
    return new LayoutReceiptAnalyzeControlBinding((FrameLayout) rootView);
  }
}
