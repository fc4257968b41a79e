/*
 * Holds a video detail screen's state; defaults mean no video, nothing in progress and no error.
 */
package ar.com.selnolio.transcript.viewmodel

import ar.com.selnolio.transcript.data.api.Video

data class VideoDetailUiState(
    val video: Video? = null,
    val isLoading: Boolean = false,
    val isSummarizing: Boolean = false,
    val isGeneratingTitle: Boolean = false,
    val errorMessage: String? = null
)
