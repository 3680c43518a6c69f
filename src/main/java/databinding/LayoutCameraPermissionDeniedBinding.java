/*
 * Wraps the camera permission denied layout. bind casts the root to FrameLayout, and the
 * constructor fills the two view fields from that root.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import net.obsavan.android.R;

/**
 * Holds the views of the layout_camera_permission_denied layout (shown when camera access is
 * denied), looked up once by id.
 */
public final class LayoutCameraPermissionDeniedBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final LinearLayout permissionDeniedView;

  public final Button openSettingsButton;

  private LayoutCameraPermissionDeniedBinding(FrameLayout rootView) {
    this.rootView = rootView;
    // findViewById returns null for an absent id, and nothing here checks the result, so either
    // field can be null.
    this.permissionDeniedView = rootView.findViewById(R.id.permission_denied_view);
    this.openSettingsButton = rootView.findViewById(R.id.open_settings_button);
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static LayoutCameraPermissionDeniedBinding bind(View rootView) {
    // The cast throws ClassCastException if the root is not a FrameLayout.
    return new LayoutCameraPermissionDeniedBinding((FrameLayout) rootView);
  }
}
