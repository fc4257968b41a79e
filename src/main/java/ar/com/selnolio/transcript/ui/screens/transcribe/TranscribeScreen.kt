/*
 * Collects a video link, a language code and an optional project, and passes each edit straight to
 * TranscriptViewModel, then redraws from the two state flows it reads back. The screen itself
 * holds only UI-local state: the open flags of the two dropdowns, and the visibility and draft
 * text of the create-project dialog. While transcribeState.isTranscribing is true, a progress bar
 * and status text take the place of the transcribe button; errors and the last result are drawn
 * from the same state object. Tapping the result card or its detail button calls onNavigateToVideo
 * with the video's project id and video id. The system clipboard is used twice: to paste into the
 * link field and to copy the result text.
 */
package ar.com.selnolio.transcript.ui.screens.transcribe

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FlashOn
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ar.com.selnolio.transcript.ui.components.ErrorBanner
import ar.com.selnolio.transcript.ui.components.MinimalButton
import ar.com.selnolio.transcript.ui.components.MinimalCard
import ar.com.selnolio.transcript.ui.components.MinimalTextField
import ar.com.selnolio.transcript.ui.components.SectionHeader
import ar.com.selnolio.transcript.ui.components.StatusBadge
import ar.com.selnolio.transcript.ui.theme.AccentCyan
import ar.com.selnolio.transcript.ui.theme.AccentGreen
import ar.com.selnolio.transcript.ui.theme.BorderDark
import ar.com.selnolio.transcript.ui.theme.CanvasDark
import ar.com.selnolio.transcript.ui.theme.CardDark
import ar.com.selnolio.transcript.ui.theme.PrimaryBlue
import ar.com.selnolio.transcript.ui.theme.PrimaryBlueSoft
import ar.com.selnolio.transcript.ui.theme.TextPrimaryDark
import ar.com.selnolio.transcript.ui.theme.TextSecondaryDark
import ar.com.selnolio.transcript.viewmodel.TranscriptViewModel

/**
 * Pantalla de Transcripción de Videos
 * El usuario pega un enlace, elige idioma y proyecto, y transcribe el video.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun TranscribeScreen(
    viewModel: TranscriptViewModel,
    onNavigateToVideo: (Int, Int) -> Unit
) {
    // Read once during composition, because the click lambdas below run outside composition and
    // cannot read LocalContext themselves; both clipboard handlers use this captured context.
    val context = LocalContext.current
    // collectAsState, read through the by delegate, recomposes the screen on every emission, so
    // each read below sees the latest inputUrl, language, projectId, progress, error and result.
    val transcribeState by viewModel.transcribeState.collectAsState()
    val projectsState by viewModel.projectsState.collectAsState()

    // remember keeps these flags across recompositions but not across configuration changes,
    // because it is not rememberSaveable, so an open menu or dialog closes on rotation.
    val languageDropdownExpanded = remember { mutableStateOf(false) }
    val projectDropdownExpanded = remember { mutableStateOf(false) }
    val showCreateProjectDialog = remember { mutableStateOf(false) }
    // Draft fields for the create-project dialog. They are cleared only after Crear; dismissing or
    // cancelling keeps the typed text for the next time the dialog opens.
    val newProjectTitle = remember { mutableStateOf("") }
    val newProjectDescription = remember { mutableStateOf("") }

    // Pairs of language code and display name. The empty code is the automatic choice. The list is
    // rebuilt on every recomposition, and the dropdown field below looks up the current language
    // in it by code.
    val languagesList = listOf(
        "" to "Automático",
        "es" to "Español",
        "en" to "Inglés",
        "pt" to "Portugués",
        "it" to "Italiano",
        "fr" to "Francés",
        "de" to "Alemán"
    )

    // verticalScroll is applied before padding, so the 16dp inset scrolls with the content instead
    // of staying fixed at the edges.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(CanvasDark)
            .verticalScroll(rememberScrollState())
            .padding(16.dp)
    ) {
        // Cabecera superior
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(PrimaryBlueSoft),
                contentAlignment = Alignment.Center
            ) {
                Text("TR", color = PrimaryBlue, fontSize = 16.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Monospace)
            }
            Spacer(modifier = Modifier.width(12.dp))
            Column(horizontalAlignment = Alignment.Start) {
                Text("Transcriptor", color = TextPrimaryDark, style = MaterialTheme.typography.titleLarge)
                Text("Videos de TikTok, YouTube, Reels y X", color = TextSecondaryDark, style = MaterialTheme.typography.bodyMedium)
            }
        }

        Spacer(modifier = Modifier.height(16.dp))

        // Panel principal de transcripción
        MinimalCard(modifier = Modifier.fillMaxWidth()) {
            Column(modifier = Modifier.padding(18.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // A null contentDescription marks the icon as decorative, so accessibility
                    // services skip it and read only the title text next to it.
                    Icon(Icons.Default.FlashOn, contentDescription = null, modifier = Modifier.size(20.dp), tint = PrimaryBlue)
                    Spacer(modifier = Modifier.width(8.dp))
                    Text("Nueva Transcripción", color = TextPrimaryDark, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                }

                Spacer(modifier = Modifier.height(16.dp))

                // Input de la URL
                MinimalTextField(
                    value = transcribeState.inputUrl,
                    onValueChange = { viewModel.onUrlChanged(it) },
                    label = "Enlace del video",
                    placeholder = "https://www.tiktok.com/@... o YouTube, Reels",
                    trailingIcon = {
                        TextButton(
                            onClick = {
                                try {
                                    // Any exception here, including a failed cast or clipboard
                                    // access being refused, is swallowed by the catch below, so
                                    // the button silently does nothing. Only the first clip item
                                    // is read. Its text can be null for clips that carry no text,
                                    // and a null or blank clip is ignored so the current link is
                                    // not wiped.
                                    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                    val pasteData = clipboard.primaryClip
                                    if (pasteData != null && pasteData.itemCount > 0) {
                                        val clipText = pasteData.getItemAt(0).text?.toString()
                                        if (!clipText.isNullOrBlank()) {
                                            viewModel.onUrlChanged(clipText)
                                        }
                                    }
                                } catch (e: Exception) {
                                    // Ignore
                                }
                            },
                            colors = ButtonDefaults.textButtonColors(contentColor = PrimaryBlue),
                            modifier = Modifier.padding(end = 4.dp)
                        ) {
                            Text("Pegar", fontSize = 12.sp)
                        }
                    }
                )

                Spacer(modifier = Modifier.height(16.dp))

                // Opciones Avanzadas
                Text("Idioma", color = TextSecondaryDark, fontSize = 12.sp, fontWeight = FontWeight.Medium, modifier = Modifier.padding(bottom = 6.dp))

                // onExpandedChange toggles the flag when the anchor field is tapped. Closing after
                // a pick or on dismiss is done by hand in the menu below.
                ExposedDropdownMenuBox(
                    expanded = languageDropdownExpanded.value,
                    onExpandedChange = { languageDropdownExpanded.value = it }
                ) {
                    // The field is read-only and shows the display name of the current code. A
                    // code missing from languagesList falls back to Automático; for example, a
                    // language of ja would show Automático while ja is still what the view model
                    // holds.
                    OutlinedTextField(
                        readOnly = true,
                        value = languagesList.find { it.first == transcribeState.language }?.second ?: "Automático",
                        onValueChange = {},
                        label = null,
                        trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = languageDropdownExpanded.value) },
                        modifier = Modifier.menuAnchor().fillMaxWidth(),
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedBorderColor = PrimaryBlue,
                            unfocusedBorderColor = BorderDark,
                            unfocusedTextColor = TextPrimaryDark,
                            focusedTextColor = TextPrimaryDark,
                            cursorColor = PrimaryBlue,
                            unfocusedContainerColor = CardDark,
                            focusedContainerColor = CardDark
                        ),
                        shape = RoundedCornerShape(10.dp)
                    )
                    ExposedDropdownMenu(
                        expanded = languageDropdownExpanded.value,
                        onDismissRequest = { languageDropdownExpanded.value = false }
                    ) {
                        // Each item sends its code to the view model, including the empty code for
                        // Automático, and closes the menu itself.
                        languagesList.forEach { (code, name) ->
                            DropdownMenuItem(
                                text = { Text(name, color = TextPrimaryDark) },
                                onClick = {
                                    viewModel.onLanguageChanged(code)
                                    languageDropdownExpanded.value = false
                                }
                            )
                        }
                    }
                }

                Spacer(modifier = Modifier.height(16.dp))

                // Asignar a proyecto
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) lets the label take the free width, which pushes the + Proyecto
                    // button to the right edge of the row.
                    Text("Guardar en proyecto", color = TextSecondaryDark, fontSize = 12.sp, fontWeight = FontWeight.Medium, modifier = Modifier.weight(1f))
                    // Opens the create-project dialog drawn at the end of this function. The
                    // dialog sits outside the scrolling Column because AlertDialog draws in its
                    // own window.
                    TextButton(
                        onClick = { showCreateProjectDialog.value = true }
                    ) {
                        Text("+ Proyecto", fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                    }
                }

                ExposedDropdownMenuBox(
                    expanded = projectDropdownExpanded.value,
                    onExpandedChange = { projectDropdownExpanded.value = it }
                ) {
                    // The project is looked up again on each recomposition. If projectId is null,
                    // or matches no project in the loaded list, the field shows Ninguno, even
                    // though the view model may still hold a non-null id.
                    val selectedProject = projectsState.projects.find { it.id == transcribeState.targetProjectId }
                    OutlinedTextField(
                        readOnly = true,
                        value = selectedProject?.title ?: "Ninguno",
                        onValueChange = {},
                        label = null,
                        trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = projectDropdownExpanded.value) },
                        modifier = Modifier.menuAnchor().fillMaxWidth(),
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedBorderColor = PrimaryBlue,
                            unfocusedBorderColor = BorderDark,
                            unfocusedTextColor = TextPrimaryDark,
                            focusedTextColor = TextPrimaryDark,
                            cursorColor = PrimaryBlue,
                            unfocusedContainerColor = CardDark,
                            focusedContainerColor = CardDark
                        ),
                        shape = RoundedCornerShape(10.dp)
                    )
                    // The menu always starts with a Ninguno entry, so it has at least one item
                    // even when the project list is empty.
                    ExposedDropdownMenu(
                        expanded = projectDropdownExpanded.value,
                        onDismissRequest = { projectDropdownExpanded.value = false }
                    ) {
                        // Choosing Ninguno passes null, which clears the project assignment.
                        DropdownMenuItem(
                            text = { Text("Ninguno", color = TextPrimaryDark) },
                            onClick = {
                                viewModel.onTargetProjectChanged(null)
                                projectDropdownExpanded.value = false
                            }
                        )
                        // One entry per loaded project, in list order. Choosing one stores its id,
                        // not its title, so two projects with the same title are still told apart.
                        projectsState.projects.forEach { project ->
                            DropdownMenuItem(
                                text = { Text(project.title, color = TextPrimaryDark) },
                                onClick = {
                                    viewModel.onTargetProjectChanged(project.id)
                                    projectDropdownExpanded.value = false
                                }
                            )
                        }
                    }
                }

                Spacer(modifier = Modifier.height(24.dp))

                // Estado de carga / Progreso
                if (transcribeState.isTranscribing) {
                    // This progress column replaces the transcribe button while a transcription
                    // runs, so no second request can start from this screen. Outside that state,
                    // the button is enabled only when inputUrl is not blank.
                    Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                        LinearProgressIndicator(
                            modifier = Modifier.fillMaxWidth().height(4.dp).clip(RoundedCornerShape(2.dp)),
                            color = PrimaryBlue,
                            trackColor = BorderDark
                        )
                        Spacer(modifier = Modifier.height(12.dp))
                        // A blank statusMessage falls back to the fixed processing text, so the
                        // line under the bar is never empty.
                        Text(
                            text = transcribeState.statusMessage.ifBlank { "Procesando transcripción con Whisper y Groq..." },
                            color = AccentCyan,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Medium
                        )
                    }
                } else {
                    // Botón Transcribir
                    MinimalButton(
                        text = "Transcribir Video",
                        onClick = {
                            viewModel.transcribeCurrentUrl()
                        },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = transcribeState.inputUrl.isNotBlank(),
                        leadingIcon = Icons.Default.PlayArrow
                    )
                }

                // Errores
                transcribeState.errorMessage?.let { error ->
                    Spacer(modifier = Modifier.height(14.dp))
                    // The error block sits outside the isTranscribing branch, so an error can show
                    // under the progress bar as well as under the button.
                    ErrorBanner(message = error)
                }
            }
        }

        // Resultado preliminar
        transcribeState.lastResult?.let { result ->
            Spacer(modifier = Modifier.height(24.dp))

            // This section is drawn only while lastResult is non-null.
            SectionHeader(title = "Último Resultado")

            // The card reacts to a tap only when result.video is present. A null projectId is
            // passed as 0.
            MinimalCard(
                modifier = Modifier.fillMaxWidth(),
                onClick = {
                    result.video?.let { v ->
                        onNavigateToVideo(v.projectId ?: 0, v.id)
                    }
                }
            ) {
                Column(modifier = Modifier.padding(18.dp)) {
                    // A blank title falls back to Video sin título.
                    Text(
                        text = result.title.ifBlank { "Video sin título" },
                        color = TextPrimaryDark,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )

                    Spacer(modifier = Modifier.height(8.dp))
                    
                    // FlowRow wraps the badges onto new lines when they do not fit the card width.
                    FlowRow(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // The duration badge is hidden when the duration is zero or negative.
                        // Minutes come from duration / 60 and seconds from duration % 60, each
                        // truncated by toInt. For 125 seconds: 125 / 60 is 2 and 125 % 60 is 5,
                        // shown as 02:05 min. Past 99 minutes the field grows: 6000 gives 100:00
                        // min.
                        if (result.duration > 0) {
                            StatusBadge(text = "${String.format("%02d:%02d min", (result.duration / 60).toInt(), (result.duration % 60).toInt())}", containerColor = CanvasDark)
                        }
                        // The isNullOrBlank contract lets the compiler treat language as non-null
                        // on the next line. The code is shown in upper case, for example es as ES.
                        if (!result.language.isNullOrBlank()) {
                            StatusBadge(text = result.language.uppercase(), containerColor = CanvasDark, textColor = AccentGreen)
                        }
                        // The segment count is always shown, including 0 segmentos for an empty
                        // list.
                        StatusBadge(text = "${result.segments.size} segmentos", containerColor = CanvasDark)
                    }

                    Spacer(modifier = Modifier.height(12.dp))
                    // The preview keeps the first 300 characters and adds an ellipsis only when
                    // the text is longer. A 450-character text shows 300 characters plus the
                    // ellipsis; a text of exactly 300 characters shows whole, with none.
                    Text(
                        text = result.text.take(300) + if (result.text.length > 300) "\u2026" else "",
                        color = TextSecondaryDark,
                        fontSize = 14.sp,
                        lineHeight = 20.sp
                    )

                    Spacer(modifier = Modifier.height(16.dp))
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                        TextButton(
                            onClick = {
                                try {
                                    // The full result text is copied, not the 300-character
                                    // preview, under the clip label Transcripción. Failures are
                                    // swallowed by the empty catch with no message to the user.
                                    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                    val clip = ClipData.newPlainText("Transcripción", result.text)
                                    clipboard.setPrimaryClip(clip)
                                } catch (e: Exception) {}
                            }
                        ) {
                            Text("Copiar Texto", fontWeight = FontWeight.Bold, fontSize = 12.sp)
                        }
                        // The detail button appears only when the result has a video and navigates
                        // exactly like tapping the card.
                        result.video?.let { v ->
                            Spacer(modifier = Modifier.width(8.dp))
                            MinimalButton(
                                text = "Abrir Detalle",
                                onClick = { onNavigateToVideo(v.projectId ?: 0, v.id) },
                                modifier = Modifier.height(36.dp)
                            )
                        }
                    }
                }
            }
        }
    }

    // Dialogo Crear Proyecto
    if (showCreateProjectDialog.value) {
        // Crear is enabled only when the title is not blank. CreateProjectAction creates the
        // project and, once it exists, selects it, closes the dialog and clears the drafts.
        AlertDialog(
            onDismissRequest = { showCreateProjectDialog.value = false },
            confirmButton = {
                MinimalButton(
                    text = "Crear",
                    enabled = newProjectTitle.value.isNotBlank(),
                    onClick = CreateProjectAction(
                        viewModel, newProjectTitle, newProjectDescription, showCreateProjectDialog
                    )
                )
            },
            dismissButton = {
                TextButton(onClick = { showCreateProjectDialog.value = false }) {
                    // Cancel only hides the dialog, like a tap outside it, so the drafts stay for
                    // the next opening.
                    Text("Cancelar", color = TextSecondaryDark)
                }
            },
            title = { Text("Crear Nuevo Proyecto", fontWeight = FontWeight.Bold, color = TextPrimaryDark) },
            text = {
                Column(horizontalAlignment = Alignment.Start) {
                    // The title field is single-line. The description field below allows several
                    // lines and may be left empty, since only the title controls the Crear button.
                    MinimalTextField(
                        value = newProjectTitle.value,
                        onValueChange = { newProjectTitle.value = it },
                        label = "Título",
                        placeholder = "Ej: Marketing TikTok, Finanzas...",
                        singleLine = true
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    MinimalTextField(
                        value = newProjectDescription.value,
                        onValueChange = { newProjectDescription.value = it },
                        label = "Descripción (opcional)",
                        placeholder = "Notas sobre este proyecto",
                        singleLine = false
                    )
                }
            },
            containerColor = CardDark
        )
    }
}
