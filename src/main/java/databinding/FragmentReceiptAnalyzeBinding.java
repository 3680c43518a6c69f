/*
 * View binding for the ConstraintLayout-rooted receipt camera layout. inflate builds the tree and
 * calls bind, which casts the root and lets the private constructor fill every field: the camera
 * preview, the amount and date texts, three camera buttons and two included layouts wrapped in
 * their own bindings.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.internal.CheckableImageButton;

import net.obsavan.android.R;

/**
 * Holds the views of the fragment_receipt_analyze layout (the receipt camera page), looked up once
 * by id; the two included layouts get their own bindings.
 */
public final class FragmentReceiptAnalyzeBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final PreviewView previewView;

  public final Guideline controlGuideline;

  public final LinearLayout receiptPreviewLayout;

  public final TextView amountText;

  public final TextView dateText;

  public final LayoutReceiptAnalyzeControlBinding controlLayout;

  public final CheckableImageButton flashButton;

  public final ImageButton shutterButton;

  public final CheckableImageButton longModeButton;

  public final LayoutCameraPermissionDeniedBinding permissionLayout;

  /**
   * Every lookup runs here with findViewById, which searches the root and all its descendants,
   * before the binding is returned.
   */
  private FragmentReceiptAnalyzeBinding(ConstraintLayout rootView) {
    this.rootView = rootView;
    this.previewView = rootView.findViewById(R.id.preview_view);
    this.controlGuideline = rootView.findViewById(R.id.control_guideline);
    this.receiptPreviewLayout = rootView.findViewById(R.id.receipt_preview_layout);
    this.amountText = rootView.findViewById(R.id.amount_text);
    this.dateText = rootView.findViewById(R.id.date_text);
    // The included layout's root is handed to its own binding, so its views are reached through
    // controlLayout rather than as fields here.
    this.controlLayout = LayoutReceiptAnalyzeControlBinding.bind(rootView.findViewById(R.id.control_layout));
    // Flash and long-mode are CheckableImageButton, which keeps a checked state between taps; the
    // shutter is a plain ImageButton.
    this.flashButton = rootView.findViewById(R.id.flash_button);
    this.shutterButton = rootView.findViewById(R.id.shutter_button);
    this.longModeButton = rootView.findViewById(R.id.long_mode_button);
    this.permissionLayout = LayoutCameraPermissionDeniedBinding.bind(rootView.findViewById(R.id.permission_layout));
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static FragmentReceiptAnalyzeBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Unattached inflation returns the root itself with parent's layout params; a null parent with
    // attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_receipt_analyze, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentReceiptAnalyzeBinding bind(View rootView) {
    // The cast requires a ConstraintLayout root; otherwise ClassCastException is thrown before any
    // lookup.
    return new FragmentReceiptAnalyzeBinding((ConstraintLayout) rootView);
  }
}
