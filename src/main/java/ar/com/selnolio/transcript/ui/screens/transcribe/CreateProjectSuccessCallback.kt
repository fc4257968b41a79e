/*
 * Handles a newly created project. It makes that project the target through the view model, hides
 * the create dialog and empties the title and description states, so the dialog opens blank next
 * time. It runs the same steps as the success lambda in CreateProjectAction.
 */
package ar.com.selnolio.transcript.ui.screens.transcribe

import androidx.compose.runtime.MutableState

import ar.com.selnolio.transcript.data.api.Project
import ar.com.selnolio.transcript.viewmodel.TranscriptViewModel

import kotlin.jvm.functions.Function1

@Suppress("FunctionName", "UnusedParameter")
internal class CreateProjectSuccessCallback(
    private val viewModel: TranscriptViewModel,
    private val showCreateProjectDialog: MutableState<Boolean>,
    private val newProjectTitle: MutableState<String>,
    private val newProjectDesc: MutableState<String>
) : Function1<Project, Unit> {
    override fun invoke(created: Project) {
        viewModel.onTargetProjectChanged(created.id)
        showCreateProjectDialog.value = false
        newProjectTitle.value = ""
        newProjectDesc.value = ""
    }
}
