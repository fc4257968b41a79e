/*
 * Zero-argument callback that asks the view model to delete the given video of the given project.
 */
package ar.com.selnolio.transcript.ui.screens.video

import androidx.compose.runtime.MutableState
import ar.com.selnolio.transcript.viewmodel.TranscriptViewModel

internal class DeleteVideoAction(
    private val viewModel: TranscriptViewModel,
    private val projectId: Int,
    private val videoId: Int,
    private val onNavigateBack: () -> Unit,
    private val showDeleteConfirm: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // The hide-and-navigate callback is passed, not run here, so the view model decides when
        // it runs.
        viewModel.deleteVideo(
            projectId,
            videoId,
            HideDeleteConfirmAndNavigateBack(onNavigateBack, showDeleteConfirm)
        )
    }
}
