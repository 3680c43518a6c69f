/*
 * Gson target for a response of three flat lists linked by id: each genre names its category
 * through categoryId, and each question names its genre through genreId.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

data class QuestionsRemoteEntity(
    val categories: List<QuestionCategory>,
    val genres: List<QuestionGenre>,
    val questions: List<QuestionDetail>,
    val requested: Long
) {
    data class QuestionCategory(
        val id: Int,
        val name: String
    )

    data class QuestionGenre(
        val id: Int,
        @SerializedName("category_id") val categoryId: Int,
        val name: String
    )

    data class QuestionDetail(
        val id: Int,
        @SerializedName("genre_id") val genreId: Int,
        val question: String
    )
}
