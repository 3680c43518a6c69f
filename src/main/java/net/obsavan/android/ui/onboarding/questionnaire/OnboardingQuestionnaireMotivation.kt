/*
 * Defines the four motivation answers, each with an integer id that is stored and logged and a
 * display title, and looks entries up by id.
 */
package net.obsavan.android.ui.onboarding.questionnaire

enum class OnboardingQuestionnaireMotivation(
    val id: Int,
    val title: String,
) {
    ANSWER1(
        id = 1,
        title = "毎月の家計について\n振り返っていきたい",
    ),
    ANSWER2(
        id = 2,
        title = "自分の貯金や\nお金の動きを確認したい",
    ),
    ANSWER3(
        id = 3,
        title = "パートナーから招待されたので\n一緒に始めたい",
    ),
    ANSWER4(
        id = 4,
        title = "はじめてから考えたい",
    );

    companion object {
        fun fromId(id: Int): OnboardingQuestionnaireMotivation {
            // Linear scan: ids 1 to 4 resolve, and any other id makes first throw
            // NoSuchElementException.
            return entries.first { it.id == id }
        }
    }
}
