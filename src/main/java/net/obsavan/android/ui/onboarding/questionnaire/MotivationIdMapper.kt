/*
 * Converts each received id to its motivation entry before passing it downstream.
 */
package net.obsavan.android.ui.onboarding.questionnaire

import kotlinx.coroutines.flow.FlowCollector

class MotivationIdMapper(
    private val collector: FlowCollector<OnboardingQuestionnaireMotivation?>,
) : FlowCollector<Int?> {
    override suspend fun emit(value: Int?) {
        // Null stays null; an id with no entry, such as 5, makes fromId throw.
        collector.emit(value?.let { OnboardingQuestionnaireMotivation.fromId(it) })
    }
}
