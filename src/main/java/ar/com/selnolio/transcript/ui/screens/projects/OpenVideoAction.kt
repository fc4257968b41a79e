/*
 * Wraps a navigation callback as a no-argument action that passes the project id, then this
 * video's id.
 */
package ar.com.selnolio.transcript.ui.screens.projects

import ar.com.selnolio.transcript.data.api.Video

internal class OpenVideoAction(
    private val onNavigateToVideo: (Int, Int) -> Unit,
    private val projectId: Int,
    private val video: Video
) : () -> Unit {
    override fun invoke() {
        onNavigateToVideo(projectId, video.id)
    }
}
