/*
 * Immutable project-list state; defaults start with an empty list, idle and error-free.
 */
package ar.com.selnolio.transcript.viewmodel

import ar.com.selnolio.transcript.data.api.Project

data class ProjectsUiState(
    val projects: List<Project> = emptyList(),
    val isLoading: Boolean = false,
    val errorMessage: String? = null
)
