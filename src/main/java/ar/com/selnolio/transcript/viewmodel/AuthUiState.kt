/*
 * Immutable auth state; defaults mean unauthenticated, not loading, no error.
 */
package ar.com.selnolio.transcript.viewmodel

data class AuthUiState(
    val isAuthenticated: Boolean = false,
    val isLoading: Boolean = false,
    val errorMessage: String? = null
)
