/*
 * Shows the active genres as a full-width list of clickable rows. The state holder builds a
 * one-shot flow that loads the genres from a repository picked by the application's current app
 * id, and the list stays blank until that load emits.
 */
package accesstoken

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.repository.provider.GenreRepositoryProvider
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.repository.GenreRepository

/**
 * Each row's click passes the genre's remoteId, and a genre whose name is null shows as empty
 * text.
 */
@Composable
internal fun GenreList(
    onClick: (genreId: Long) -> Unit,
    modifier: Modifier = Modifier
) {
    val state by rememberUiState()
    when (val uiState = state) {
        // Nothing is drawn while loading, so the column only appears after the single emission.
        GenreUiState.Loading -> Unit
        is GenreUiState.Success -> LazyColumn(
            modifier = modifier.fillMaxWidth(),
            content = {
                items(uiState.genres) { genre ->
                    Text(
                        genre.name ?: "",
                        Modifier
                            .fillMaxWidth()
                            .clickable { onClick(genre.remoteId) }
                            .padding(horizontal = 8.dp, vertical = 16.dp)
                    )
                }
            }
        )
    }
}

/**
 * The remember call is keyed on the repository, so the flow is rebuilt and findAllActive runs
 * again only when a different repository instance arrives. Otherwise, recompositions keep the
 * collected result, and the flow emits once and completes.
 */
@Composable
private fun rememberUiState(
    appId: Long = (LocalContext.current.applicationContext as ZaimApplication).currentAppId(),
    repository: GenreRepository = GenreRepositoryProvider.get(
        context = LocalContext.current,
        userId = appId.toInt()
    )
): State<GenreUiState> = remember(repository) { flow { emit(repository.findAllActive()) }
    .map { GenreUiState.Success(it) as GenreUiState } }
    .collectAsStateWithLifecycle(GenreUiState.Loading)
