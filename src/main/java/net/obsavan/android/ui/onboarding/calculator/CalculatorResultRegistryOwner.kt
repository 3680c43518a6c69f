/*
 * Exposes a CalculatorResultRegistry to components that route calculator results through it.
 */
package net.obsavan.android.ui.onboarding.calculator

interface CalculatorResultRegistryOwner {
    val calculatorResultRegistry: CalculatorResultRegistry
}
