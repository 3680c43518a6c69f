/*
 * A dialog fragment that shows a campaign bitmap under a string-resource title, with an OK button.
 * newInstance stores both values in the arguments, which the fragment manager keeps when the
 * fragment is recreated, and onCreateDialog builds the dialog from them.
 */
package calculator.ui

import android.app.Dialog
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.BundleCompat
import androidx.fragment.app.DialogFragment

/**
 * Shows a campaign picture under the given title, with a single button that closes it.
 */
class CampaignDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val image = ImageView(requireContext()).apply {
            adjustViewBounds = true
            // BundleCompat gives the typed Parcelable lookup on every API level.
            setImageBitmap(BundleCompat.getParcelable(args, ARGS_BITMAP, Bitmap::class.java))
        }
        // A null button listener is enough, because the AlertDialog dismisses itself when its
        // button is pressed.
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getInt(ARGS_TITLE))
            .setView(image)
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }

    companion object {
        private const val ARGS_BITMAP = "bitmap"
        private const val ARGS_TITLE = "title"

        fun newInstance(bitmap: Bitmap, title: Int): CampaignDialogFragment =
            CampaignDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARGS_BITMAP, bitmap)
                    putInt(ARGS_TITLE, title)
                }
            }
    }
}
