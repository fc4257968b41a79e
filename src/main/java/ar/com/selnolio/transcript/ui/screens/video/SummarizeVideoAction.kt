/*
 * Zero-argument callback that asks the view model to summarize the one video whose id it was built
 * with.
 */
package ar.com.selnolio.transcript.ui.screens.video

import ar.com.selnolio.transcript.viewmodel.TranscriptViewModel

internal class SummarizeVideoAction(
    private val viewModel: TranscriptViewModel,
    private val videoId: Int
) : () -> Unit {
    override fun invoke() {
        viewModel.summarizeVideo(videoId)
    }
}
