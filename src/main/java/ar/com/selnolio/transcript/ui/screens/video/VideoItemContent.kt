/*
 * Composable lazy-list item content that renders one video inside a full-width minimal card. It
 * keeps the video, its detail state, the view model, the id and the move-dialog flag, and passes
 * all of them to VideoDetailContent, which becomes the card's content.
 */
package ar.com.selnolio.transcript.ui.screens.video

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import ar.com.selnolio.transcript.data.api.Video
import ar.com.selnolio.transcript.ui.components.MinimalCard
import ar.com.selnolio.transcript.viewmodel.TranscriptViewModel
import ar.com.selnolio.transcript.viewmodel.VideoDetailUiState

internal class VideoItemContent(
    private val video: Video,
    private val videoState: State<VideoDetailUiState>,
    private val viewModel: TranscriptViewModel,
    private val videoId: Int,
    private val showMoveDialog: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // VideoDetailContent is called with these values on each run of this composable, as the
        // card's content.
        MinimalCard(
            modifier = Modifier.fillMaxWidth(),
            content = { VideoDetailContent(video, videoState, viewModel, videoId, showMoveDialog) }
        )
    }
}
