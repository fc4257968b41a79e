/*
 * Shows one transcribed video and lets the user share it, retitle it, move it to another project
 * or delete it. The screen collects two state flows from the view model, the video detail and the
 * project list, and starts both loads for the given video id. Remembered local flags choose which
 * tab is shown and which of three dialogs is open. The body shows a spinner, an error banner or
 * the content list, depending on the detail state. Dialog buttons pass the edit, move and delete
 * requests to the view model, and the move and delete paths then leave the screen through
 * onNavigateBack.
 */
package ar.com.selnolio.transcript.ui.screens.video

import android.content.Intent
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ar.com.selnolio.transcript.data.api.Segment
import ar.com.selnolio.transcript.ui.components.ErrorBanner
import ar.com.selnolio.transcript.ui.components.MinimalButton
import ar.com.selnolio.transcript.ui.components.MinimalCard
import ar.com.selnolio.transcript.ui.components.MinimalTextField
import ar.com.selnolio.transcript.ui.components.StatusBadge
import ar.com.selnolio.transcript.ui.theme.AccentRed
import ar.com.selnolio.transcript.ui.theme.CanvasDark
import ar.com.selnolio.transcript.ui.theme.CardDark
import ar.com.selnolio.transcript.ui.theme.CategoryLLM
import ar.com.selnolio.transcript.ui.theme.MinimalMediumShape
import ar.com.selnolio.transcript.ui.theme.PrimaryBlue
import ar.com.selnolio.transcript.ui.theme.PrimaryBlueSoft
import ar.com.selnolio.transcript.ui.theme.TextPrimaryDark
import ar.com.selnolio.transcript.ui.theme.TextSecondaryDark
import ar.com.selnolio.transcript.viewmodel.TranscriptViewModel

/**
 * Draws the header, then the body for the current detail state. After the column it adds each
 * dialog whose flag is set, so dialogs sit on top of the content. projectId and videoId go
 * unchanged into every view-model call made here.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun VideoDetailScreen(
    projectId: Int,
    videoId: Int,
    viewModel: TranscriptViewModel,
    onNavigateBack: () -> Unit
) {
    // Used by the share button's chooser and the transcript's copy button.
    val context = LocalContext.current

    // collectAsState recomposes the screen each time a flow emits. The two states are read
    // separately, so the project list can still be loading or failed while the video is already
    // shown.
    val videoStateHolder = viewModel.videoDetailState.collectAsState()
    val videoState by videoStateHolder
    val projectsState by viewModel.projectsState.collectAsState()

    var selectedTabIndex by remember { mutableIntStateOf(0) } // 0 = Transcript, 1 = Segments

    // Edit Title dialog
    var showEditTitleDialog by remember { mutableStateOf(false) }
    // Holds the title being edited. The edit button fills it with the current title before the
    // dialog opens. Typed text therefore survives recompositions while the dialog is open.
    var newTitleInput by remember { mutableStateOf("") }

    // Move dialog
    val moveDialogState = remember { mutableStateOf(false) }
    var showMoveDialog by moveDialogState
    // null stands for the "Sin Proyecto" choice. It is remembered at screen level, so a choice
    // made in an earlier, cancelled move dialog is still selected the next time the dialog opens.
    var selectedTargetProjectId by remember { mutableStateOf<Int?>(null) }
    // Controls only whether the dropdown list inside the move dialog is open. The dialog itself is
    // controlled by showMoveDialog.
    var targetProjectDropdownExpanded by remember { mutableStateOf(false) }

    // Delete dialog
    var showDeleteConfirm by remember { mutableStateOf(false) }

    // Keyed on videoId alone, so the block runs on first composition and again when videoId
    // changes, but not on every recomposition. The project list is loaded here too, so the move
    // dialog has destinations to offer.
    LaunchedEffect(videoId) {
        viewModel.loadVideoDetail(projectId, videoId)
        viewModel.loadProjects()
    }

    // Both the header actions and the content list depend on this being non-null.
    val video = videoState.video

    // The header row stays fixed at the top. Only the lazy list below it scrolls.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(CanvasDark)
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Top header Row
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Leaves through the caller's callback; the screen does no navigation of its own.
            IconButton(onClick = onNavigateBack) {
                Icon(
                    imageVector = Icons.Default.ArrowBack,
                    contentDescription = "Back",
                    tint = TextPrimaryDark
                )
            }
            Spacer(modifier = Modifier.width(8.dp))
            // weight(1f) gives the title all the free width, which pushes the action icons to the
            // right edge.
            Text(
                text = "Transcripción",
                style = MaterialTheme.typography.titleLarge,
                color = TextPrimaryDark,
                modifier = Modifier.weight(1f)
            )

            // Share, edit and delete actions
            if (video != null) {
                // The actions appear whenever a video is held, even while a reload shows the
                // spinner below, because this check reads video and not isLoading.
                IconButton(onClick = {
                    val sendIntent = Intent().apply {
                        // Builds a plain-text send intent. The shared text is the title, a blank
                        // line, then the full transcript. For example, title "Clase 3" and text
                        // "Hola" give "Clase 3\n\nHola".
                        action = Intent.ACTION_SEND
                        putExtra(Intent.EXTRA_TEXT, "${video.title}\n\n${video.text}")
                        // With the text/plain MIME type, the chooser offers only apps that accept
                        // plain text. createChooser then makes the system show the app picker
                        // every time instead of using a default app.
                        type = "text/plain"
                    }
                    val shareIntent = Intent.createChooser(sendIntent, "Compartir Transcripción")
                    context.startActivity(shareIntent)
                }) {
                    Icon(
                        imageVector = Icons.Default.Share,
                        contentDescription = "Compartir",
                        tint = TextPrimaryDark
                    )
                }
                // Copies the current title into the input before opening. The dialog therefore
                // starts from the saved title, not from text typed and cancelled earlier.
                IconButton(onClick = {
                    newTitleInput = video.title
                    showEditTitleDialog = true
                }) {
                    Icon(
                        imageVector = Icons.Default.Edit,
                        contentDescription = "Editar Título",
                        tint = TextPrimaryDark
                    )
                }
                // Only raises the confirmation flag; nothing is deleted until the dialog's confirm
                // button is pressed.
                IconButton(onClick = { showDeleteConfirm = true }) {
                    Icon(
                        imageVector = Icons.Default.Delete,
                        contentDescription = "Eliminar Video",
                        tint = AccentRed
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(10.dp))

        // The branches are checked in order: loading wins over an error, and an error wins over a
        // held video. If none applies, nothing is drawn below the spacer.
        if (videoState.isLoading) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(color = PrimaryBlue, strokeWidth = 2.dp)
            }
        } else if (videoState.errorMessage != null) {
            // The assertion is on the same value the branch condition just checked.
            ErrorBanner(videoState.errorMessage!!)
        } else if (video != null) {
            // Each card, the tab row and each segment is a separate list item.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(14.dp)
            ) {
                // Header / Video Info Box
                item {
                    MinimalCard(modifier = Modifier.fillMaxWidth()) {
                        Column(
                            modifier = Modifier.padding(18.dp),
                            verticalArrangement = Arrangement.spacedBy(10.dp)
                        ) {
                            Text(
                                text = video.title,
                                style = MaterialTheme.typography.headlineSmall,
                                color = TextPrimaryDark
                            )

                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.Start
                            ) {
                                // Shows the numeric id and the status side by side. The status is
                                // upper-cased only for display, so "done" appears as "DONE".
                                StatusBadge(
                                    text = "ID: ${video.id}",
                                    backgroundColor = CanvasDark.copy(alpha = 0.5f),
                                    textColor = TextSecondaryDark
                                )
                                Spacer(modifier = Modifier.width(6.dp))
                                StatusBadge(
                                    text = video.status.uppercase(),
                                    backgroundColor = PrimaryBlueSoft,
                                    textColor = PrimaryBlue
                                )
                            }

                            // When url is null, "No disponible" is shown instead of the text
                            // "null".
                            Text(
                                text = "URL: ${video.url ?: "No disponible"}",
                                color = TextSecondaryDark,
                                fontSize = 12.sp
                            )

                            // Opens the move dialog; any target picked in an earlier opening is
                            // still selected.
                            TextButton(onClick = { showMoveDialog = true }) {
                                Text("Mover a Proyecto", color = PrimaryBlue, fontWeight = FontWeight.Bold, fontSize = 12.sp)
                            }
                        }
                    }
                }

                // Badges and the summarize, title and move buttons
                item { VideoItemContent(video, videoStateHolder, viewModel, videoId, moveDialogState)(this) }

                // Summary Section
                if (!video.summary.isNullOrBlank()) {
                    // This card is added only when summary has non-whitespace text. null, "" and "
                    // " all skip it, and the list then goes straight from the info card to the
                    // tabs.
                    item {
                        MinimalCard(modifier = Modifier.fillMaxWidth()) {
                            Column(
                                modifier = Modifier.padding(18.dp),
                                verticalArrangement = Arrangement.spacedBy(10.dp)
                            ) {
                                Row(
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.Start
                                ) {
                                    // contentDescription is null because the label next to it
                                    // already names the section.
                                    Icon(
                                        imageVector = Icons.Default.AutoAwesome,
                                        contentDescription = null,
                                        tint = CategoryLLM,
                                        modifier = Modifier.size(16.dp)
                                    )
                                    Spacer(modifier = Modifier.width(6.dp))
                                    Text(
                                        text = "Resumen Generado",
                                        style = MaterialTheme.typography.labelMedium,
                                        color = CategoryLLM
                                    )
                                }
                                Text(
                                    text = video.summary,
                                    color = TextPrimaryDark,
                                    fontSize = 13.sp,
                                    lineHeight = 18.sp
                                )
                            }
                        }
                    }
                }

                // Tabs Selector
                item {
                    // The tab row is a list item, so it scrolls away with the content instead of
                    // staying pinned. divider = {} removes the default line under the tabs. The
                    // indicator indexes tabPositions with selectedTabIndex, which stays in range
                    // because it is only ever set to 0 or 1 and the row holds two tabs.
                    TabRow(
                        selectedTabIndex = selectedTabIndex,
                        containerColor = Color.Transparent,
                        contentColor = PrimaryBlue,
                        divider = {},
                        indicator = { tabPositions ->
                            TabRowDefaults.SecondaryIndicator(
                                modifier = Modifier.tabIndicatorOffset(tabPositions[selectedTabIndex]),
                                height = 2.dp,
                                color = PrimaryBlue
                            )
                        }
                    ) {
                        // Each tab writes its own index. Tapping the current tab changes nothing,
                        // and the content branch below follows the new value on recomposition.
                        Tab(
                            selected = selectedTabIndex == 0,
                            onClick = { selectedTabIndex = 0 },
                            text = { Text("Transcripción Completa", fontWeight = FontWeight.Bold, fontSize = 12.sp) }
                        )
                        // The label counts the held video's segments. Three segments show
                        // "Segmentos (3)", and none show "Segmentos (0)".
                        Tab(
                            selected = selectedTabIndex == 1,
                            onClick = { selectedTabIndex = 1 },
                            text = {
                                val segmentCount = video.segments.size
                                Text("Segmentos ($segmentCount)", fontWeight = FontWeight.Bold, fontSize = 12.sp)
                            }
                        )
                    }
                }

                // Tab Content
                if (selectedTabIndex == 0) {
                    // The whole transcript is a single item, so long text is laid out as one block
                    // rather than split across list items.
                    item {
                        MinimalCard(modifier = Modifier.fillMaxWidth()) {
                            VideoTranscriptBody(video, context)
                        }
                    }
                } else {
                    // Segments Tab
                    if (video.segments.isEmpty()) {
                        // With no segments, one message item takes the list's place.
                        item {
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(20.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                Text(
                                    text = "No hay segmentos detallados con timestamps disponibles para este video.",
                                    color = TextSecondaryDark,
                                    fontSize = 13.sp
                                )
                            }
                        }
                    } else {
                        // Each segment is its own list item, so only rows near the viewport are
                        // composed.
                        items(video.segments) { segment ->
                            SegmentRowItem(segment = segment)
                        }
                    }
                }
            }
        }
    }

    // ---- EDIT TITLE DIALOG ----
    if (showEditTitleDialog) {
        // On save, the raw input goes to updateVideoTitle without trimming, and the dialog closes
        // right away without checking any result. The save button stays disabled while the input
        // is empty or only whitespace. Dismissing by back or an outside tap only closes the
        // dialog.
        AlertDialog(
            onDismissRequest = { showEditTitleDialog = false },
            title = { Text("Editar Título", color = TextPrimaryDark) },
            text = {
                MinimalTextField(
                    value = newTitleInput,
                    onValueChange = { newTitleInput = it },
                    placeholder = "Título del video",
                    label = "Título",
                    singleLine = true
                )
            },
            confirmButton = {
                MinimalButton(
                    text = "Guardar",
                    onClick = {
                        viewModel.updateVideoTitle(projectId, videoId, newTitleInput)
                        showEditTitleDialog = false
                    },
                    enabled = newTitleInput.isNotBlank()
                )
            },
            dismissButton = {
                TextButton(onClick = { showEditTitleDialog = false }) {
                    Text("Cancelar", color = TextSecondaryDark, fontWeight = FontWeight.Bold)
                }
            },
            containerColor = CardDark
        )
    }

    // ---- MOVE PROJECT DIALOG / CHOOSER ----
    if (showMoveDialog) {
        // While the project list is empty (still loading or failed), the dropdown offers only the
        // "Sin Proyecto (Global)" entry.
        val projectsList = projectsState.projects
        // The move button has no enabled check, so it can be pressed with the null target. Its
        // handler calls moveVideo, then onNavigateBack, then clears the flag, without checking any
        // outcome.
        AlertDialog(
            onDismissRequest = { showMoveDialog = false },
            title = { Text("Mover Vídeo a Proyecto", color = TextPrimaryDark) },
            text = {
                Column {
                    Text(
                        text = "Selecciona el proyecto de destino:",
                        color = TextSecondaryDark,
                        fontSize = 13.sp
                    )
                    Spacer(modifier = Modifier.height(12.dp))

                    // onExpandedChange ignores the value it receives and flips the flag instead,
                    // so each tap on the anchor toggles the list.
                    ExposedDropdownMenuBox(
                        expanded = targetProjectDropdownExpanded,
                        onExpandedChange = { targetProjectDropdownExpanded = !targetProjectDropdownExpanded }
                    ) {
                        // Finds the name for the chosen id. A null id, or an id not in the current
                        // list, shows "Sin Proyecto".
                        val chosenName = projectsList.find { it.id == selectedTargetProjectId }?.title ?: "Sin Proyecto"

                        // readOnly together with an empty onValueChange makes this field
                        // display-only: it shows the chosen name and serves as the tap target.
                        // menuAnchor ties the dropdown's position and width to this field.
                        OutlinedTextField(
                            value = chosenName,
                            onValueChange = {},
                            readOnly = true,
                            textStyle = TextStyle(color = TextPrimaryDark, fontSize = 13.sp),
                            shape = MinimalMediumShape,
                            trailingIcon = {
                                ExposedDropdownMenuDefaults.TrailingIcon(expanded = targetProjectDropdownExpanded)
                            },
                            modifier = Modifier
                                .menuAnchor()
                                .fillMaxWidth()
                        )

                        ExposedDropdownMenu(
                            expanded = targetProjectDropdownExpanded,
                            onDismissRequest = { targetProjectDropdownExpanded = false },
                            modifier = Modifier.background(CardDark)
                        ) {
                            // Picking this entry sets the target to null. Every pick also closes
                            // the list but leaves the dialog open.
                            DropdownMenuItem(
                                text = { Text("Sin Proyecto (Global)", color = TextSecondaryDark, fontSize = 12.sp) },
                                onClick = {
                                    selectedTargetProjectId = null
                                    targetProjectDropdownExpanded = false
                                }
                            )
                            // Projects appear in the order held by the projects state. The video's
                            // current project is not filtered out.
                            projectsList.forEach { project ->
                                DropdownMenuItem(
                                    text = { Text(project.title, color = TextPrimaryDark, fontSize = 12.sp) },
                                    onClick = {
                                        selectedTargetProjectId = project.id
                                        targetProjectDropdownExpanded = false
                                    }
                                )
                            }
                        }
                    }
                }
            },
            confirmButton = {
                MinimalButton(
                    text = "Mover",
                    onClick = {
                        viewModel.moveVideo(videoId, selectedTargetProjectId, projectId)
                        onNavigateBack()
                        showMoveDialog = false
                    }
                )
            },
            dismissButton = {
                TextButton(onClick = { showMoveDialog = false }) {
                    // Cancelling closes the dialog but keeps selectedTargetProjectId for the next
                    // opening.
                    Text("Cancelar", color = TextSecondaryDark, fontWeight = FontWeight.Bold)
                }
            },
            containerColor = CardDark
        )
    }

    // ---- DELETE VIDEO DIALOG ----
    if (showDeleteConfirm) {
        // Confirming calls deleteVideo, leaves the screen and clears the flag, in that order.
        // Cancel, back and outside taps only clear the flag.
        AlertDialog(
            onDismissRequest = { showDeleteConfirm = false },
            title = { Text("Eliminar Vídeo", color = TextPrimaryDark) },
            text = {
                Text(
                    text = "¿Estás seguro de que deseas eliminar esta transcripción definitivamente?",
                    color = TextSecondaryDark,
                    fontSize = 13.sp
                )
            },
            confirmButton = {
                MinimalButton(
                    text = "Eliminar",
                    onClick = {
                        viewModel.deleteVideo(projectId, videoId)
                        onNavigateBack()
                        showDeleteConfirm = false
                    },
                    backgroundColor = AccentRed
                )
            },
            dismissButton = {
                TextButton(onClick = { showDeleteConfirm = false }) {
                    Text("Cancelar", color = TextSecondaryDark, fontWeight = FontWeight.Bold)
                }
            },
            containerColor = CardDark
        )
    }
}

/**
 * Shows one timed segment as a card, with a start–end badge beside its text. Minutes come from
 * dividing by 60 and seconds from the remainder, both cut toward zero. For start 125.7 and end
 * 190.2, this gives 2 and 5 for the start and 3 and 10 for the end, so the badge reads "02:05 -
 * 03:10". Minutes are not folded into hours, so 3725 seconds shows "62:05".
 */
@Composable
fun SegmentRowItem(segment: Segment) {
    // Start/end are floating-point seconds, not milliseconds.
    val startTimeStr = String.format(
        "%02d:%02d - %02d:%02d",
        (segment.start / 60.0).toInt(),
        (segment.start % 60.0).toInt(),
        (segment.end / 60.0).toInt(),
        (segment.end % 60.0).toInt()
    )

    MinimalCard(modifier = Modifier.fillMaxWidth()) {
        // Top alignment keeps the badge level with the first line when the text wraps over several
        // lines.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            StatusBadge(
                text = startTimeStr,
                backgroundColor = CanvasDark,
                textColor = PrimaryBlue
            )

            Spacer(modifier = Modifier.width(12.dp))

            // weight(1f) gives the text the width left after the badge and spacer, so long text
            // wraps instead of squeezing the badge.
            Text(
                text = segment.text,
                modifier = Modifier.weight(1f),
                color = TextPrimaryDark,
                fontSize = 13.sp,
                lineHeight = 18.sp
            )
        }
    }
}
