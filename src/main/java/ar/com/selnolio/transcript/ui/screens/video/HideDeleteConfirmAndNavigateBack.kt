/*
 * Zero-argument callback that sets the shared delete-confirmation flag to false and then calls the
 * supplied navigate-back callback.
 */
package ar.com.selnolio.transcript.ui.screens.video

import androidx.compose.runtime.MutableState

internal class HideDeleteConfirmAndNavigateBack(
    private val onNavigateBack: () -> Unit,
    private val showDeleteConfirm: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showDeleteConfirm.value = false
        onNavigateBack()
    }
}
