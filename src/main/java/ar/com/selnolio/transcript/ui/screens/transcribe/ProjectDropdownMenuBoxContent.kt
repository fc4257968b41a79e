/*
 * Draws the read-only project field and its menu inside an exposed dropdown box. The field's text
 * comes from the target project id in the transcribe state, matched against the project list in
 * the projects state. The shared expanded flag drives both the trailing arrow and the menu's
 * visibility. Every menu choice or dismissal sets that flag back to false. A choice goes to
 * viewModel.onTargetProjectChanged, with null for the quick inbox. invoke must get the scope of
 * the enclosing ExposedDropdownMenuBox, because menuAnchor and ExposedDropdownMenu are members of
 * that scope.
 */
package ar.com.selnolio.transcript.ui.screens.transcribe

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import ar.com.selnolio.transcript.ui.theme.BorderDark
import ar.com.selnolio.transcript.ui.theme.CardDark
import ar.com.selnolio.transcript.ui.theme.PrimaryBlue
import ar.com.selnolio.transcript.ui.theme.TextPrimaryDark
import ar.com.selnolio.transcript.viewmodel.ProjectsUiState
import ar.com.selnolio.transcript.viewmodel.TranscribeUiState
import ar.com.selnolio.transcript.viewmodel.TranscriptViewModel

/**
 * Contenido del [ExposedDropdownMenuBox]: campo de texto con trailing icon y menú de proyectos.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Suppress("FunctionName", "UnusedParameter")
internal class ProjectDropdownMenuBoxContent(
    private val transcribeState: State<TranscribeUiState>,
    private val projectsState: State<ProjectsUiState>,
    private val projectDropdownExpanded: MutableState<Boolean>,
    private val viewModel: TranscriptViewModel,
) {
    /**
     * Reading the State values here during composition makes this content recompose whenever the
     * target project, the project list or the expanded flag changes.
     */
    @Composable
    operator fun invoke(boxScope: ExposedDropdownMenuBoxScope) {
        // Sin proyecto destino (o id 0) va a la bandeja rápida; un id sin proyecto conocido queda "Sin asignar"
        val selectedTitle =
            transcribeState.value.targetProjectId?.takeIf { it != 0 }?.let { targetId ->
                projectsState.value.projects.find { it.id == targetId }?.title ?: "Sin asignar"
            } ?: "Sin asignar (Bandeja rápida)"
        // menuAnchor can only be called inside the box scope, hence the with block. It places the
        // menu under the field and lets taps on the field reach the box's expand handling.
        val modifier: Modifier =
            with(boxScope) { Modifier.menuAnchor() }
                .fillMaxWidth()
        // Worked cases: target 7 with project 7 titled "Notas" shows "Notas"; target 7 missing
        // from the list shows "Sin asignar"; a null or 0 target shows "Sin asignar (Bandeja
        // rápida)".
        // The field is read-only, so no typing reaches this handler. The text changes only through
        // a menu selection.
        val onValueChange: (String) -> Unit = {
        }
        val label: (@Composable () -> Unit)? = null
        val placeholder: (@Composable () -> Unit)? = null
        val leadingIcon: (@Composable () -> Unit)? = null
        // The arrow flips with the shared expanded flag, so it stays in step with the menu.
        val trailingIcon: @Composable (() -> Unit)? = {
            ExposedDropdownMenuDefaults.TrailingIcon(expanded = projectDropdownExpanded.value)
        }
        val isError = false
        val supportingText: (@Composable () -> Unit)? = null
        val shape = RoundedCornerShape(8.dp)
        val outlinedTextFieldColors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = TextPrimaryDark,
            unfocusedTextColor = TextPrimaryDark,
            focusedContainerColor = CardDark,
            unfocusedContainerColor = CardDark,
            focusedBorderColor = PrimaryBlue,
            unfocusedBorderColor = BorderDark
        )
        // readOnly keeps the keyboard text out of the field, while taps still open the menu
        // through the anchor.
        OutlinedTextField(
            value = selectedTitle,
            onValueChange = onValueChange,
            modifier = modifier,
            readOnly = true,
            label = label,
            placeholder = placeholder,
            leadingIcon = leadingIcon,
            trailingIcon = trailingIcon,
            supportingText = supportingText,
            isError = isError,
            shape = shape,
            colors = outlinedTextFieldColors
        )
        // The flag is read once per composition. Because it is a snapshot state, changing it
        // recomposes this content and shows or hides the menu.
        val isDropdownExpanded = projectDropdownExpanded.value
        // A dismissal, such as a tap outside or back, only collapses the menu and leaves the
        // current target unchanged.
        val onDismissRequest = {
            projectDropdownExpanded.value = false
        }
        val menuModifier: Modifier = Modifier.background(CardDark)
        // The menu lists a fixed inbox entry, a divider, then one entry per project in list order.
        // With an empty list only the inbox entry shows. Each entry first tells the view model,
        // then closes the menu.
        val content: @Composable ColumnScope.() -> Unit = {
            DropdownMenuItem(
                text = {
                    Text(
                        text = "Sin asignar (Bandeja rápida)",
                        color = TextPrimaryDark
                    )
                },
                onClick = {
                    viewModel.onTargetProjectChanged(null)
                    projectDropdownExpanded.value = false
                }
            )
            HorizontalDivider(color = BorderDark)
            projectsState.value.projects.forEach { project ->
                DropdownMenuItem(
                    text = {
                        Text(
                            text = project.title + " (#" + project.id + ")",
                            color = TextPrimaryDark
                        )
                    },
                    onClick = {
                        viewModel.onTargetProjectChanged(project.id)
                        projectDropdownExpanded.value = false
                    }
                )
            }
        }
        // The menu is called on the box scope so it attaches to the field anchored above.
        boxScope.ExposedDropdownMenu(
            expanded = isDropdownExpanded,
            onDismissRequest = onDismissRequest,
            modifier = menuModifier,
            content = content
        )
    }
}
