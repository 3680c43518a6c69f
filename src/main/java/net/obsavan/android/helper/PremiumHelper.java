package net.obsavan.android.helper;

import android.app.Activity;

import net.obsavan.android.ui.premium.BillingPremiumActivity;

/**
 * Sends a user who tapped a premium-only function to the premium purchase screen.
 */
public final class PremiumHelper {

    private PremiumHelper() {
    }

    /** Opens the purchase screen for the history bulk edit. */
    public static void showPremiumPrompt(Activity activity) {
        activity.startActivity(BillingPremiumActivity.Companion.createIntent(activity, "edit_multi_histories", null));
    }
}
