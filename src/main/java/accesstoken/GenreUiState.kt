/*
 * States of the genre list: still loading, or loaded with genres.
 */
package accesstoken

import net.obsavan.android.data.model.GenreModel

sealed class GenreUiState {
    object Loading : GenreUiState()
    class Success(val genres: List<GenreModel>) : GenreUiState()
}
