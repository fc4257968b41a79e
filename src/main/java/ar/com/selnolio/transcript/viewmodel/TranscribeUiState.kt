/*
 * Immutable transcription-form state holding the source URL, language, optional target project,
 * progress text, error and last response, all starting empty, null or false.
 */
package ar.com.selnolio.transcript.viewmodel

import ar.com.selnolio.transcript.data.api.TranscribeResponse

data class TranscribeUiState(
    val inputUrl: String = "",
    val language: String = "",
    val targetProjectId: Int? = null,
    val isTranscribing: Boolean = false,
    val statusMessage: String = "",
    val errorMessage: String? = null,
    val lastResult: TranscribeResponse? = null
)
