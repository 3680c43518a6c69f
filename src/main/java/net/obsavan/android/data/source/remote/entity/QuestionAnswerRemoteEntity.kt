/*
 * Wraps one question record together with a request timestamp.
 */
package net.obsavan.android.data.source.remote.entity

data class QuestionAnswerRemoteEntity(
        val question: QuestionAnswer,
        val requested: Long
) {
    /**
     * The three text fields may be null, but id and count may not.
     */
    data class QuestionAnswer(
            val id: Int,
            val question: String?,
            val text: String?,
            val answer: String?,
            val count: Int
    )
}
