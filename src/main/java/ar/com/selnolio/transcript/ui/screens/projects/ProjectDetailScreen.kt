/*
 * Shows one project's details. It starts a load through the view model when the screen opens, then
 * shows a header, an optional summary and a list of video cards. Edit and delete dialogs are drawn
 * on top of that content. All project data comes from viewModel.projectDetailState. The screen
 * only reads it and asks the view model to load, update or delete. The callbacks of those calls
 * close the dialogs and then either reload the detail or navigate back. VideoItemCard draws one
 * video row with small badges for duration, language and summary.
 */
package ar.com.selnolio.transcript.ui.screens.projects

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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.PlayCircleOutline
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ar.com.selnolio.transcript.data.api.Video
import ar.com.selnolio.transcript.ui.components.ErrorBanner
import ar.com.selnolio.transcript.ui.components.MinimalButton
import ar.com.selnolio.transcript.ui.components.MinimalCard
import ar.com.selnolio.transcript.ui.components.MinimalTextField
import ar.com.selnolio.transcript.ui.components.StatusBadge
import ar.com.selnolio.transcript.ui.theme.AccentCyan
import ar.com.selnolio.transcript.ui.theme.AccentGreen
import ar.com.selnolio.transcript.ui.theme.AccentRed
import ar.com.selnolio.transcript.ui.theme.CanvasDark
import ar.com.selnolio.transcript.ui.theme.CardDark
import ar.com.selnolio.transcript.ui.theme.TextMutedDark
import ar.com.selnolio.transcript.ui.theme.PrimaryBlue
import ar.com.selnolio.transcript.ui.theme.TextPrimaryDark
import ar.com.selnolio.transcript.ui.theme.TextSecondaryDark
import ar.com.selnolio.transcript.viewmodel.TranscriptViewModel

/**
 * Content is chosen in a fixed order. The spinner wins over the error banner, and the list shows
 * only when neither applies and detail is non-null. If nothing is loading, there is no error and
 * detail is null, only the header shows, with the default title. projectId keys the load and is
 * passed on to the header item, the video callbacks and both dialogs.
 */
@Composable
fun ProjectDetailScreen(
    projectId: Int,
    viewModel: TranscriptViewModel,
    onNavigateBack: () -> Unit,
    onNavigateToVideo: (Int, Int) -> Unit
) {
    val context = LocalContext.current
    // detail, isLoading and errorMessage are all read from this one collected state, so any new
    // emission recomposes the whole screen.
    val detailStateHolder = viewModel.projectDetailState.collectAsState()
    val detailState by detailStateHolder
    // These flags and the form text live in remember, so they survive recomposition but not
    // recreation of the composition.
    var showEditDialog by remember { mutableStateOf(false) }
    var showDeleteConfirm by remember { mutableStateOf(false) }
    var editTitle by remember { mutableStateOf("") }
    var editDesc by remember { mutableStateOf("") }

    // Keyed on projectId, so the load runs on first composition and again only when the id
    // changes, not on every recomposition.
    LaunchedEffect(projectId) { viewModel.loadProjectDetail(projectId) }

    val project = detailState.detail

    Column(modifier = Modifier.fillMaxSize().background(CanvasDark).padding(16.dp)) {
        // Header
        Row(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onNavigateBack) { Icon(Icons.Default.ArrowBack, "Volver", tint = TextPrimaryDark) }
            Spacer(modifier = Modifier.width(8.dp))
            // weight(1f) makes the title fill the leftover width, which keeps the edit and delete
            // buttons pushed to the end of the row.
            Text(text = project?.title ?: "Detalle del Proyecto", color = TextPrimaryDark, style = MaterialTheme.typography.titleLarge, modifier = Modifier.weight(1f))
            // Edit and delete are offered only once detail has loaded, because the edit form is
            // seeded from the project's fields.
            if (project != null) {
                // The form is refilled from the loaded project each time it opens, so text typed
                // in an earlier, cancelled edit is discarded.
                IconButton(onClick = { editTitle = project.title; editDesc = project.description; showEditDialog = true }) { Icon(Icons.Default.Edit, "Editar", tint = TextSecondaryDark) }
                IconButton(onClick = { showDeleteConfirm = true }) { Icon(Icons.Default.Delete, "Eliminar", tint = AccentRed) }
            }
        }

        Spacer(modifier = Modifier.height(10.dp))

        if (detailState.isLoading) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator(color = PrimaryBlue, strokeWidth = 2.dp) }
        } else if (detailState.errorMessage != null) {
            // An error replaces the list entirely, so a failed load hides any detail shown before
            // it.
            ErrorBanner(detailState.errorMessage!!)
        } else if (project != null) {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(14.dp)
            ) {
                item { ProjectDetailItem(project, detailStateHolder, viewModel, projectId) }
                // The summary item is added only when the summary is non-null and holds
                // non-whitespace text.
                if (!project.summary.isNullOrBlank()) item { ProjectDetailCardItem(project, context)(this) }
                item { Text("Videos en este proyecto", style = MaterialTheme.typography.titleMedium, color = TextPrimaryDark) }
                // An empty video list becomes a single placeholder text item instead of zero
                // cards.
                if (project.videos.isEmpty()) {
                    item { Text("No hay videos recientes en este proyecto.", style = MaterialTheme.typography.bodyMedium, color = TextMutedDark) }
                } else {
                    // Items are given no key, so they are tracked by position. Each click passes
                    // the video id together with this project's id.
                    items(project.videos) { video -> VideoItemCard(video, OpenVideoAction(onNavigateToVideo, projectId, video)) }
                }
            }
        }
    }

    // Edit Dialog
    if (showEditDialog) {
        // The dialog is emitted after the Column, so it overlays whatever content state is
        // showing.
        AlertDialog(
            onDismissRequest = { showEditDialog = false },
            title = { Text("Editar Proyecto", color = TextPrimaryDark, style = MaterialTheme.typography.titleMedium) },
            text = {
                Column {
                    MinimalTextField(editTitle, { editTitle = it }, "Título", label = "Título", singleLine = true)
                    Spacer(modifier = Modifier.height(12.dp))
                    MinimalTextField(editDesc, { editDesc = it }, "Descripción", label = "Descripción", singleLine = false)
                }
            },
            confirmButton = {
                MinimalButton("Guardar", onClick = {
                    viewModel.updateProject(projectId, editTitle, editDesc) {
                        // The dialog closes only when updateProject invokes this callback. Closing
                        // it in the button's onClick instead would drop the form even if the
                        // update never completes.
                        showEditDialog = false
                        // Reloading after the update makes the header and list show the saved
                        // title and description.
                        viewModel.loadProjectDetail(projectId)
                    }
                }, enabled = editTitle.isNotBlank())
            },
            dismissButton = {
                TextButton(onClick = { showEditDialog = false }) { Text("Cancelar", color = TextMutedDark) }
            },
            containerColor = CardDark
        )
    }

    // Delete Confirmation
    if (showDeleteConfirm) {
        // The delete dialog follows the same pattern: it closes and navigates back only from the
        // deleteProject callback, because the deleted project has nothing left to show.
        AlertDialog(
            onDismissRequest = { showDeleteConfirm = false },
            title = { Text("Eliminar Proyecto", color = TextPrimaryDark, style = MaterialTheme.typography.titleMedium) },
            text = { Text("¿Estás seguro? Se eliminarán los videos asociados a este proyecto (pero no sus transcripciones).", color = TextSecondaryDark) },
            confirmButton = {
                MinimalButton("Eliminar", onClick = {
                    viewModel.deleteProject(projectId) { showDeleteConfirm = false; onNavigateBack() }
                }, containerColor = AccentRed)
            },
            dismissButton = {
                TextButton(onClick = { showDeleteConfirm = false }) { Text("Cancelar", color = TextMutedDark) }
            },
            containerColor = CardDark
        )
    }
}

/**
 * The whole card is the click target. There is no separate button inside it.
 */
@Composable
fun VideoItemCard(video: Video, onClick: () -> Unit) {
    MinimalCard(modifier = Modifier.fillMaxWidth(), onClick = onClick) {
        Row(modifier = Modifier.fillMaxWidth().padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(modifier = Modifier.size(40.dp).background(CanvasDark, RoundedCornerShape(8.dp)), contentAlignment = Alignment.Center) {
                Icon(Icons.Default.PlayCircleOutline, null, Modifier.size(22.dp), tint = PrimaryBlue)
            }
            Spacer(modifier = Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f)) {
                // A blank or whitespace-only title falls back to the placeholder text, and long
                // titles are cut to two lines.
                Text(text = video.title.ifBlank { "Video sin título" }, color = TextPrimaryDark, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, maxLines = 2)
                Spacer(modifier = Modifier.height(4.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The duration is split into minutes and seconds with no hours field. For
                    // example, 125 gives "02:05" and 3725 gives "62:05". toInt truncates
                    // fractional parts, so 125.9 still shows "02:05". Zero or negative durations
                    // get no badge.
                    if (video.duration > 0) { StatusBadge(String.format("%02d:%02d", (video.duration / 60).toInt(), (video.duration % 60).toInt()), containerColor = CanvasDark); Spacer(modifier = Modifier.width(6.dp)) }
                    // The language code is shown upper-cased, so "es" becomes "ES". A null or
                    // blank language gets no badge.
                    if (!video.language.isNullOrBlank()) { StatusBadge(video.language.uppercase(), containerColor = CanvasDark, contentColor = AccentGreen); Spacer(modifier = Modifier.width(6.dp)) }
                    // This badge only marks that a summary exists. The summary text itself is not
                    // shown on the card.
                    if (!video.summary.isNullOrBlank()) StatusBadge("IA Resumido", containerColor = CanvasDark, contentColor = AccentCyan)
                }
            }
        }
    }
}
