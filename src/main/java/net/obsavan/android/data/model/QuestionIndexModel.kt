/*
 * Holds a question index of categories and genres, converted from a remote entity by
 * fromRemoteEntity, which copies each item field by field in source order. On construction the
 * genres are grouped by category id into groupedGenres for lookup. The nested createAdditional
 * factories build extra entries that share the id -99, and an extra genre carries the extra
 * category's id, so it lands under that category's key.
 */
package net.obsavan.android.data.model

import java.io.Serializable
import kotlin.jvm.JvmField
import net.obsavan.android.data.source.remote.entity.QuestionsRemoteEntity

data class QuestionIndexModel(
    @JvmField val categories: List<QuestionCategoryModel>,
    @JvmField val genres: List<QuestionGenreModel>
) : Serializable {

    data class QuestionCategoryModel(
        @JvmField val id: Int,
        @JvmField val name: String
    ) : Serializable {
        companion object {
            fun createAdditional(name: String): QuestionCategoryModel {
                return QuestionCategoryModel(
                    ADDITIONAL_CATEGORY_ID,
                    name
                )
            }
        }
    }

    data class QuestionGenreModel(
        @JvmField val id: Int,
        @JvmField val categoryId: Int,
        @JvmField val name: String
    ) : Serializable {
        companion object {
            fun createAdditional(name: String): QuestionGenreModel {
                return QuestionGenreModel(
                    ADDITIONAL_GENRE_ID,
                    ADDITIONAL_CATEGORY_ID,
                    name
                )
            }
        }
    }

    /**
     * Built once in the constructor by folding into one map: each genre is appended to its
     * category's list, which is created on first use. Genres (1, cat 5), (2, cat 5), (3, cat 7)
     * give {5: [1, 2], 7: [3]}, and categories without genres get no key.
     */
    val groupedGenres: Map<Int, List<QuestionGenreModel>> =
        genres.fold(mutableMapOf<Int, MutableList<QuestionGenreModel>>()) { acc, genre ->
            acc.also {
                it.computeIfAbsent(genre.categoryId) { _ ->
                    mutableListOf()
                }.add(genre)
            }
        }

    companion object {
        private const val ADDITIONAL_CATEGORY_ID = -99
        private const val ADDITIONAL_GENRE_ID = -99

        internal fun fromRemoteEntity(entity: QuestionsRemoteEntity): QuestionIndexModel {
            return QuestionIndexModel(
                entity.categories.map { category ->
                    QuestionCategoryModel(
                        category.id,
                        category.name
                    )
                },
                entity.genres.map { genre ->
                    QuestionGenreModel(
                        genre.id,
                        genre.categoryId,
                        genre.name
                    )
                }
            )
        }
    }
}
