/*
 * Click handler that passes a video's project id and its own id to the navigation callback. A
 * video without a project sends 0.
 */
package ar.com.selnolio.transcript.ui.screens.transcribe

import ar.com.selnolio.transcript.data.api.Video

import kotlin.jvm.functions.Function0

@Suppress("FunctionName", "UnusedParameter")
internal class NavigateToVideoAction(
    private val vid: Video,
    private val onNavigateToVideo: (Int, Int) -> Unit
) : Function0<Unit> {
    override operator fun invoke() {
        onNavigateToVideo(vid.projectId ?: 0, vid.id)
    }
}
