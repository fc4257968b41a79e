/*
 * Submits the create-project dialog. The view model creates the project from the trimmed title and
 * description. Its callback then selects the new project, closes the dialog and clears both
 * fields.
 */
package ar.com.selnolio.transcript.ui.screens.transcribe

import androidx.compose.runtime.MutableState

import ar.com.selnolio.transcript.viewmodel.TranscriptViewModel


@Suppress("FunctionName", "UnusedParameter")
internal class CreateProjectAction(
    private val viewModel: TranscriptViewModel,
    private val newProjectTitle: MutableState<String>,
    private val newProjectDesc: MutableState<String>,
    private val showCreateProjectDialog: MutableState<Boolean>
) : Function0<Unit> {
    override operator fun invoke() {
        // A title of only whitespace, such as "   ", does nothing: the dialog stays open and keeps
        // its text.
        if (newProjectTitle.value.isNotBlank()) {
            viewModel.createProject(
                newProjectTitle.value.trim(),
                newProjectDesc.value.trim()
            ) { created ->
                viewModel.onTargetProjectChanged(created.id)
                // The close and clear steps run only once the creation callback fires.
                showCreateProjectDialog.value = false
                newProjectTitle.value = ""
                newProjectDesc.value = ""
            }
        }
    }
}
