/*
 * Shows a themed bottom sheet that lets the user choose between the camera and the photo album,
 * and forwards the choice to the hosting component. onAttach finds a Listener, and onDetach clears
 * it. The Compose content calls that listener and then dismisses the sheet. The theme comes from
 * the settings repository and updates live while the sheet is visible.
 */
package net.obsavan.android.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material.Surface
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.dialog.showBottomSheet
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import net.obsavan.android.ZaimApplication
import app.repository.provider.SettingRepositoryHolder
import res.R
import app.theme.ZaimTheme

class ImagePickChooserBottomSheetDialogFragment : BottomSheetDialogFragment() {
    interface Listener {
        fun onAlbumClick()
        fun onCameraClick()
    }

    companion object {
        @JvmStatic
        fun newInstance(): ImagePickChooserBottomSheetDialogFragment {
            return ImagePickChooserBottomSheetDialogFragment()
        }
    }

    /**
     * This is set only in onAttach and cleared in onDetach. Because the click lambdas use a safe
     * call, a tap with no listening host still dismisses the sheet and does not crash.
     */
    private var listener: Listener? = null

    override fun getTheme(): Int {
        return R.style.BottomSheetTheme
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val composeView = ComposeView(requireContext()).apply {
            // The composition is disposed together with the fragment's view lifecycle, so it can
            // outlive a brief detach of the view but not the view's destruction.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                val app = requireActivity().application as ZaimApplication
                val currentThemeId = app.getCurrentThemeId()
                val repository = SettingRepositoryHolder.getRepository(requireContext())
                // The setting that is read synchronously themes the first frame. The sheet
                // recomposes when the flow emits, and collection pauses while the lifecycle is
                // below STARTED.
                val themeSetting by repository.getThemeSettingFlow(currentThemeId).collectAsStateWithLifecycle(
                    repository.getThemeSetting(currentThemeId)
                )

                ZaimTheme(themeSetting) {
                    // A transparent Surface paints no fill of its own, so the sheet window's
                    // background shows through.
                    Surface(color = Color.Transparent) {
                        // The sheet's first option takes a photo, the second picks one from the album.
                        showBottomSheet(
                            onSecondAction = {
                                listener?.onAlbumClick()
                                dismiss()
                            },
                            onFirstAction = {
                                listener?.onCameraClick()
                                dismiss()
                            }
                        )
                    }
                }
            }
        }
        return composeView
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // 親フラグメントを優先
        val parent = parentFragment
        // If neither the parent fragment nor the context implements Listener, listener stays null
        // and taps only dismiss the sheet.
        if (parent is Listener) {
            listener = parent
        } else if (context is Listener) {
            listener = context
        }
    }

    override fun onDetach() {
        // Clearing the field before super means the fragment holds no reference to a host it no
        // longer belongs to.
        listener = null
        super.onDetach()
    }
}
