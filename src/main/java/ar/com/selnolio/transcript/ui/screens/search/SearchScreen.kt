/*
 * Renders a global search over all transcripts, driven entirely by the view model's search state.
 * Each edit in the text field goes to onSearchQueryChanged, and the screen redraws from the
 * collected state. Below the field, one of four views is chosen in a fixed order: a spinner, an
 * error banner, a no-matches message, or a lazy list of result cards. Tapping a card passes that
 * result's project and video ids to the navigation callback.
 */
package ar.com.selnolio.transcript.ui.screens.search

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ar.com.selnolio.transcript.data.api.SearchResultItem
import ar.com.selnolio.transcript.ui.components.ErrorBanner
import ar.com.selnolio.transcript.ui.components.MinimalCard
import ar.com.selnolio.transcript.ui.components.MinimalTextField
import ar.com.selnolio.transcript.ui.components.SectionHeader
import ar.com.selnolio.transcript.ui.components.StatusBadge
import ar.com.selnolio.transcript.ui.theme.CanvasDark
import ar.com.selnolio.transcript.ui.theme.PrimaryBlue
import ar.com.selnolio.transcript.ui.theme.TextMutedDark
import ar.com.selnolio.transcript.ui.theme.TextPrimaryDark
import ar.com.selnolio.transcript.ui.theme.TextSecondaryDark
import ar.com.selnolio.transcript.viewmodel.TranscriptViewModel

@Composable
fun SearchScreen(
    viewModel: TranscriptViewModel,
    onNavigateToVideo: (Int, Int) -> Unit // projectId, videoId
) {
    // collectAsState recomposes the screen whenever the view model emits a new search state, so
    // every branch below reads the latest query, flags and results together.
    val searchState by viewModel.searchState.collectAsState()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(CanvasDark)
            .padding(16.dp)
    ) {
        SectionHeader(
            title = "Búsqueda Global",
            subtitle = "Busca frases o palabras clave en todas las transcripciones"
        )

        Spacer(Modifier.height(12.dp))

        // Buscador
        MinimalTextField(
            value = searchState.query,
            onValueChange = { viewModel.onSearchQueryChanged(it) },
            placeholder = "Escribe para buscar en transcripciones...",
            trailingIcon = {
                if (searchState.query.isNotBlank()) {
                    // Clearing sends an empty query through the same handler used for typing, so
                    // the view model treats it like any other edit. The button only appears while
                    // the query has non-blank text.
                    IconButton(onClick = { viewModel.onSearchQueryChanged("") }) {
                        Text("✕")
                    }
                }
            },
            leadingIcon = {
                Text("🔍")
            }
        )

        Spacer(Modifier.height(16.dp))

        // The order of checks matters. isSearching wins even if an error is set, and an error
        // hides any results. The no-matches message requires a non-blank query, so an empty query
        // with no results falls through to the list branch and shows an empty list.
        if (searchState.isSearching) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = PrimaryBlue, strokeWidth = 2.dp)
            }
        } else if (searchState.errorMessage != null) {
            // The null check in the condition above is what makes the !! hold here.
            ErrorBanner(message = searchState.errorMessage!!)
        } else if (searchState.query.isNotBlank() && searchState.results.isEmpty()) {
            Box(modifier = Modifier.fillMaxSize().padding(32.dp), contentAlignment = Alignment.Center) {
                // The current query is echoed back in quotes. For example, searching hola with no
                // hits shows the message ending in "hola".
                Text("No se encontraron coincidencias para \"${searchState.query}\"", color = TextMutedDark, fontSize = 14.sp)
            }
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // A null projectId is sent as 0, so the callback always gets two Ints. For
                // example, projectId null and videoId 7 navigate with (0, 7).
                items(searchState.results) { resultItem ->
                    SearchResultCard(resultItem, onClick = {
                        onNavigateToVideo(resultItem.projectId ?: 0, resultItem.videoId)
                    })
                }
            }
        }
    }
}

/**
 * Draws one clickable result: a title row with an optional project badge, then the matching
 * snippet when there is one.
 */
@Composable
fun SearchResultCard(item: SearchResultItem, onClick: () -> Unit) {
    MinimalCard(
        modifier = Modifier.fillMaxWidth(),
        onClick = onClick
    ) {
        Column(modifier = Modifier.padding(14.dp)) {
            // Título y proyecto
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A blank title shows the fallback text instead. weight(1f) gives the title the
                // remaining row width, which keeps the badge pushed to the end.
                Text(
                    text = item.videoTitle.ifBlank { "Video sin título" },
                    modifier = Modifier.weight(1f),
                    color = TextPrimaryDark,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold
                )
                // The spacer and badge are drawn only when projectTitle is non-null and has
                // non-whitespace text, so untitled projects leave no gap.
                if (!item.projectTitle.isNullOrBlank()) {
                    Spacer(Modifier.width(8.dp))
                    StatusBadge(
                        text = item.projectTitle,
                        backgroundColor = CanvasDark,
                        textColor = PrimaryBlue
                    )
                }
            }

            // Fragmento de texto con la coincidencia
            if (item.snippet.isNotBlank()) {
                // This spacer lives inside the snippet check, so cards without a snippet get no
                // extra bottom gap.
                Spacer(Modifier.height(6.dp))
                // The snippet is cut off at three lines, which keeps long matches from stretching
                // the card.
                Text(
                    text = item.snippet,
                    color = TextSecondaryDark,
                    fontSize = 13.sp,
                    lineHeight = 18.sp,
                    maxLines = 3
                )
            }
        }
    }
}
