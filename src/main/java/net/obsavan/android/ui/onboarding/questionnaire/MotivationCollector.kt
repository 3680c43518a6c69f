/*
 * Wraps another motivation collector and forwards every emitted value to it unchanged, null
 * included, with no filtering or buffering.
 */
package net.obsavan.android.ui.onboarding.questionnaire

import kotlinx.coroutines.flow.FlowCollector

class MotivationCollector(
    private val collector: FlowCollector<OnboardingQuestionnaireMotivation?>,
) : FlowCollector<OnboardingQuestionnaireMotivation?> {
    override suspend fun emit(value: OnboardingQuestionnaireMotivation?) {
        collector.emit(value)
    }
}
