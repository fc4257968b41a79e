/*
 * Renders the projects list screen and its create-project dialog. ProjectsScreen collects the view
 * model's projects state and asks for a load once on entry. It then shows exactly one branch: a
 * spinner, an error banner, an empty-state prompt, or a lazy list of ProjectItemCard rows. Tapping
 * a row passes that project's id to the navigation callback. The dialog is driven by local
 * remembered flags and inputs, and on confirm hands the title and description to the view model's
 * createProject. ProjectItemCard lays out one row with an icon, title, optional description, video
 * count and chevron.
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
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.FolderOpen
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ar.com.selnolio.transcript.data.api.Project
import ar.com.selnolio.transcript.ui.components.ErrorBanner
import ar.com.selnolio.transcript.ui.components.MinimalButton
import ar.com.selnolio.transcript.ui.components.MinimalCard
import ar.com.selnolio.transcript.ui.components.MinimalTextField
import ar.com.selnolio.transcript.ui.components.SectionHeader
import ar.com.selnolio.transcript.ui.components.StatusBadge
import ar.com.selnolio.transcript.ui.theme.CanvasDark
import ar.com.selnolio.transcript.ui.theme.CardDark
import ar.com.selnolio.transcript.ui.theme.PrimaryBlue
import ar.com.selnolio.transcript.ui.theme.TextMutedDark
import ar.com.selnolio.transcript.ui.theme.TextPrimaryDark
import ar.com.selnolio.transcript.ui.theme.TextSecondaryDark
import ar.com.selnolio.transcript.viewmodel.TranscriptViewModel

@Composable
fun ProjectsScreen(
    viewModel: TranscriptViewModel,
    onNavigateToProjectDetail: (Int) -> Unit
) {
    // Each new value emitted by projectsState triggers recomposition; isLoading, errorMessage and
    // projects together pick the branch shown below.
    val projectsState by viewModel.projectsState.collectAsState()
    // These three are held with remember, not rememberSaveable, so a configuration change such as
    // rotation closes the dialog and empties both inputs.
    var showCreateDialog by remember { mutableStateOf(false) }
    var titleInput by remember { mutableStateOf("") }
    var descInput by remember { mutableStateOf("") }

    // Keyed on Unit, the load runs once each time the screen enters composition, not on every
    // recomposition; later reloads come only from the refresh button.
    LaunchedEffect(Unit) {
        viewModel.loadProjects()
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(CanvasDark)
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Cabecera de Sección
        SectionHeader(
            title = "Proyectos",
            subtitle = "Organiza y agrupa tus transcripciones",
            actions = {
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                    // Manual refresh issues the same loadProjects call as the entry effect.
                    IconButton(onClick = { viewModel.loadProjects() }) {
                        Icon(Icons.Default.Refresh, contentDescription = "Refrescar", tint = Color.White, modifier = Modifier.size(20.dp))
                    }
                    // Opens the same dialog as the empty-state button; only the flag changes here.
                    IconButton(onClick = { showCreateDialog = true }) {
                        Icon(Icons.Default.Add, contentDescription = "Crear proyecto", tint = Color.White, modifier = Modifier.size(20.dp))
                    }
                }
            }
        )

        Spacer(modifier = Modifier.height(12.dp))

        // The checks run in a fixed order. Loading wins over an error, and an error hides the list
        // even when projects is non-empty. For example, isLoading=false, errorMessage="x" and two
        // projects shows only the banner.
        if (projectsState.isLoading) {
            Box(modifier = Modifier.fillMaxSize().padding(32.dp), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(modifier = Modifier.size(32.dp), color = PrimaryBlue, strokeWidth = 2.dp)
            }
        } else if (projectsState.errorMessage != null) {
            // Kotlin cannot smart-cast through the delegated projectsState local, so the non-null
            // assertion relies on the null check just above in the same composition.
            ErrorBanner(projectsState.errorMessage!!)
        } else if (projectsState.projects.isEmpty()) {
            // Reached only when not loading, with no error and a zero-length projects list.
            Box(modifier = Modifier.fillMaxSize().padding(32.dp), contentAlignment = Alignment.Center) {
                Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
                    Icon(Icons.Default.FolderOpen, contentDescription = null, modifier = Modifier.size(48.dp), tint = TextMutedDark)
                    Spacer(modifier = Modifier.height(16.dp))
                    Text(
                        text = "No tienes proyectos creados",
                        color = TextPrimaryDark,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium
                    )
                    Spacer(modifier = Modifier.height(6.dp))
                    Text(
                        text = "Crea tu primer proyecto para organizar videos.",
                        color = TextSecondaryDark,
                        fontSize = 13.sp
                    )
                    Spacer(modifier = Modifier.height(20.dp))
                    // Shares showCreateDialog with the header Add button, so both entry points
                    // open the single dialog below.
                    MinimalButton(
                        text = "Crear Proyecto",
                        onClick = { showCreateDialog = true },
                        icon = Icons.Default.Add
                    )
                }
            }
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Each card's click lambda captures its own project.id, so the navigation callback
                // gets the id of the tapped row.
                items(projectsState.projects) { project ->
                    ProjectItemCard(
                        project = project,
                        onClick = { onNavigateToProjectDetail(project.id) }
                    )
                }
            }
        }
    }

    // The dialog sits outside the Column, so it overlays whichever branch is currently shown.
    if (showCreateDialog) {
        // Dismissing by outside tap, back or Cancel only hides the dialog and keeps the typed
        // text, so reopening shows it again. Only confirm clears both inputs. Confirm is enabled
        // when the title has a non-whitespace character: "  " disables it, while " Plan " enables
        // it and is sent as typed, untrimmed.
        AlertDialog(
            onDismissRequest = { showCreateDialog = false },
            confirmButton = {
                MinimalButton(
                    text = "Crear",
                    onClick = {
                        viewModel.createProject(titleInput, descInput)
                        titleInput = ""
                        descInput = ""
                        showCreateDialog = false
                    },
                    enabled = titleInput.isNotBlank()
                )
            },
            dismissButton = {
                TextButton(onClick = { showCreateDialog = false }) {
                    // Cancel only flips the flag, matching onDismissRequest, so it sends nothing
                    // to the view model.
                    Text(text = "Cancelar", fontSize = 13.sp, color = TextSecondaryDark)
                }
            },
            title = { Text(text = "Nuevo Proyecto", fontWeight = FontWeight.Medium, fontSize = 16.sp, color = TextPrimaryDark) },
            text = {
                Column {
                    // The title is kept to one line because it gates the Crear button's enabled
                    // state.
                    MinimalTextField(
                        value = titleInput,
                        onValueChange = { titleInput = it },
                        placeholder = "Ej: Estrategia Contenido 2026",
                        label = "Título del proyecto",
                        singleLine = true
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    // The description may span several lines and may be left empty; confirm does
                    // not check it.
                    MinimalTextField(
                        value = descInput,
                        onValueChange = { descInput = it },
                        placeholder = "Detalle o notas del proyecto",
                        label = "Descripción",
                        singleLine = false
                    )
                }
            },
            containerColor = CardDark
        )
    }
}

/**
 * Stateless row for one Project. It reads title, description and videoCount, and forwards clicks
 * to the caller.
 */
@Composable
fun ProjectItemCard(
    project: Project,
    onClick: () -> Unit
) {
    // The whole card is the click target, so icon, text and chevron all trigger onClick.
    MinimalCard(
        modifier = Modifier.fillMaxWidth(),
        onClick = onClick
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A fixed 44dp tile on the canvas colour keeps the folder icon the same size on every
            // row, whatever the text length.
            Box(
                modifier = Modifier
                    .size(44.dp)
                    .background(CanvasDark, RoundedCornerShape(8.dp)),
                contentAlignment = Alignment.Center
            ) {
                Icon(Icons.Default.Folder, contentDescription = null, modifier = Modifier.size(22.dp), tint = PrimaryBlue)
            }

            Spacer(modifier = Modifier.width(14.dp))

            // weight(1f) gives the text column all the width left after the icon tile and spacer,
            // which keeps the chevron at the row's end. The title has no line limit and can wrap.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = project.title,
                    color = TextPrimaryDark,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold
                )
                // A blank description, such as "" or "   ", skips both the text and its 3dp
                // spacer, so the badge sits closer to the title.
                if (project.description.isNotBlank()) {
                    Spacer(modifier = Modifier.height(3.dp))
                    // maxLines = 1 keeps every row at one description line, however long the text.
                    Text(
                        text = project.description,
                        color = TextSecondaryDark,
                        fontSize = 12.sp,
                        maxLines = 1
                    )
                }
                Spacer(modifier = Modifier.height(6.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The label is built directly from the count: videoCount 0 gives "0 videos"
                    // and 1 gives "1 videos".
                    StatusBadge(
                        text = "${project.videoCount} videos",
                        containerColor = CanvasDark,
                        textColor = TextSecondaryDark
                    )
                }
            }

            // The chevron is decorative, with a null contentDescription; the card's click carries
            // the action.
            Icon(Icons.Default.ChevronRight, contentDescription = null, modifier = Modifier.size(20.dp), tint = TextMutedDark)
        }
    }
}
