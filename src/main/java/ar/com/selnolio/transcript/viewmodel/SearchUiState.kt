/*
 * Immutable search state pairing query text with its results; defaults are blank, empty and idle.
 */
package ar.com.selnolio.transcript.viewmodel

import ar.com.selnolio.transcript.data.api.SearchResultItem

data class SearchUiState(
    val query: String = "",
    val results: List<SearchResultItem> = emptyList(),
    val isSearching: Boolean = false,
    val errorMessage: String? = null
)
