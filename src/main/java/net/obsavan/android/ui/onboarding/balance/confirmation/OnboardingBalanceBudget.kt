/*
 * Lists two answer options, each with its display title string.
 */
package net.obsavan.android.ui.onboarding.balance.confirmation

enum class OnboardingBalanceBudget(val title: String) {
    YES("はい"),
    AFTER("あとで設定する"),
    ;
}
