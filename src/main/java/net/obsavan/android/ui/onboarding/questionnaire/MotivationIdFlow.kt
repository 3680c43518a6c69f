/*
 * Presents a flow of nullable motivation ids as a flow of motivations; each collect call
 * subscribes to the source afresh through MotivationIdMapper.
 */
package net.obsavan.android.ui.onboarding.questionnaire

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MotivationIdFlow(
    private val source: Flow<Int?>,
) : Flow<OnboardingQuestionnaireMotivation?> {
    override suspend fun collect(
        collector: FlowCollector<OnboardingQuestionnaireMotivation?>,
    ) {
        source.collect(MotivationIdMapper(collector))
    }
}
