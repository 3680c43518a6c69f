/*
 * Shows the premium welcome only when the user was not premium before the check and the activity's
 * checker now reports premium.
 */
package net.obsavan.android.activity

import premium.PremiumWelcome

/**
 * プレミアムチェック後のコールバック
 * プレミアムに切り替わったことを検知した場合に処理を行います。
 */
class PremiumCheckCallback(
    private val activity: MainActivity
) : (Boolean) -> Unit {

    override fun invoke(wasPremium: Boolean) {
        if (!wasPremium && activity.premiumChecker.isPremium) {
            PremiumWelcome.show(activity)
        }
    }
}
