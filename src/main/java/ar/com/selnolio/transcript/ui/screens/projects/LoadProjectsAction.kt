/*
 * Wraps the view model's project loading as a no-argument callback object.
 */
package ar.com.selnolio.transcript.ui.screens.projects

import ar.com.selnolio.transcript.viewmodel.TranscriptViewModel

internal class LoadProjectsAction(
    private val viewModel: TranscriptViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.loadProjects()
    }
}
