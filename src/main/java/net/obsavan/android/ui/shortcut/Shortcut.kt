/*
 * Lists the launcher shortcuts the app offers, each pairing an icon, a name string and a fixed
 * shortcut id with the InputActivity intent for one input mode. CreateShortcutActivity shows these
 * entries in a list and builds the shortcut from the chosen entry's fields.
 */
package net.obsavan.android.ui.shortcut

import android.content.Context
import android.content.Intent
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.res.IdIds
import app.res.ResourceIds2

/**
 * shortcutId becomes the ShortcutInfoCompat id, so each entry carries its own.
 */
enum class Shortcut (
    @DrawableRes val iconResourceId: Int,
    @StringRes val nameResourceId: Int,
    val shortcutId: String
) {
    INPUT_NORMAL(
        iconResourceId = IdIds.u0,
        nameResourceId = ResourceIds2.If,
        shortcutId = "input_normal"
    ) {
        override fun createIntent(context: Context): Intent {
            return InputActivity.createNormalIntent(context)
        }
    },
    /**
     * Its id reads input_camera while its intent selects receipt mode.
     */
    INPUT_RECEIPT(
        iconResourceId = IdIds.O,
        nameResourceId = ResourceIds2.Kf,
        shortcutId = "input_camera"
    ) {
        override fun createIntent(context: Context): Intent {
            return InputActivity.createReceiptIntent(context)
        }
    },
    INPUT_OFTEN_USED(
        iconResourceId = IdIds.l2,
        nameResourceId = ResourceIds2.Jf,
        shortcutId = "input_often_used"
    ) {
        override fun createIntent(context: Context): Intent {
            return InputActivity.createOftenUsedIntent(context)
        }
    },
    INPUT_SIMPLE(
        iconResourceId = IdIds.M,
        nameResourceId = ResourceIds2.Lf,
        shortcutId = "input_simple"
    ) {
        override fun createIntent(context: Context): Intent {
            return InputActivity.createSimpleIntent(context)
        }
    };

    /**
     * Each constant overrides this to call the matching InputActivity factory, which sets the mode
     * extra.
     */
    abstract fun createIntent(context: Context): Intent
}
