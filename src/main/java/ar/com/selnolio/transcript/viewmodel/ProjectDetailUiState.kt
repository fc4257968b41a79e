/*
 * Immutable state for one project's detail; defaults hold no detail, no activity and no error.
 */
package ar.com.selnolio.transcript.viewmodel

import ar.com.selnolio.transcript.data.api.ProjectDetail

data class ProjectDetailUiState(
    val detail: ProjectDetail? = null,
    val isLoading: Boolean = false,
    val isSummarizing: Boolean = false,
    val errorMessage: String? = null
)
