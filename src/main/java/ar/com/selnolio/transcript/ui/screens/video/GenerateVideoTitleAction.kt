/*
 * Zero-argument callback that asks the view model to generate a title for the video id it holds.
 */
package ar.com.selnolio.transcript.ui.screens.video

import ar.com.selnolio.transcript.viewmodel.TranscriptViewModel

internal class GenerateVideoTitleAction(
    private val viewModel: TranscriptViewModel,
    private val videoId: Int
) : () -> Unit {
    override fun invoke() {
        viewModel.generateVideoTitle(videoId)
    }
}
