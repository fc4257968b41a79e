/*
 * Zero-argument callback that dismisses the delete confirmation by setting the shared flag to
 * false, without navigating.
 */
package ar.com.selnolio.transcript.ui.screens.video

import androidx.compose.runtime.MutableState

internal class HideDeleteConfirm(
    private val showDeleteConfirm: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showDeleteConfirm.value = false
    }
}
