package net.obsavan.android.ui.onboarding.tutorial.select

/**
 * How the user wants to record first, chosen at the end of onboarding: link a bank or card account,
 * photograph a receipt, or type a record in.
 */
enum class OnboardingTutorialInputType {
    ACCOUNT,
    RECEIPT,
    SELF,
}
