/*
 * Builds TranscriptViewModel instances for ViewModelProvider from the repository and preferences
 * passed to this factory, and throws IllegalArgumentException for any other requested class.
 */
package ar.com.selnolio.transcript.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ar.com.selnolio.transcript.data.preferences.UserPreferences
import ar.com.selnolio.transcript.data.repository.TranscriptRepository

class TranscriptViewModelFactory(
    private val repository: TranscriptRepository,
    private val preferences: UserPreferences
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts requests for ViewModel supertypes of TranscriptViewModel,
        // not only the exact class.
        if (modelClass.isAssignableFrom(TranscriptViewModel::class.java)) {
            return TranscriptViewModel(repository, preferences) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
