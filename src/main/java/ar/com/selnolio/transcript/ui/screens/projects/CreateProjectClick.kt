/*
 * Connects the dialog state to the view model, reading the same MutableState objects that the
 * input-changed and hide-dialog callbacks write.
 */
package ar.com.selnolio.transcript.ui.screens.projects

import androidx.compose.runtime.MutableState
import ar.com.selnolio.transcript.viewmodel.TranscriptViewModel

/** Creates a project from the dialog inputs, then closes and clears the dialog. */
internal class CreateProjectClick(
    private val viewModel: TranscriptViewModel,
    private val titleInput: MutableState<String>,
    private val descInput: MutableState<String>,
    private val showCreateDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Blank or whitespace-only titles do nothing and leave the dialog open.
        if (titleInput.value.isNotBlank()) {
            viewModel.createProject(
                titleInput.value.trim(),
                descInput.value.trim()
            ) {
                // The reset happens inside the callback passed to createProject, not right after
                // the call returns.
                showCreateDialog.value = false
                titleInput.value = ""
                descInput.value = ""
            }
        }
    }
}
