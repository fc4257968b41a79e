/*
 * Zero-argument callback that opens the move dialog by setting the shared flag to true.
 */
package ar.com.selnolio.transcript.ui.screens.video

import androidx.compose.runtime.MutableState

internal class OpenMoveDialogAction(
    private val showMoveDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showMoveDialog.value = true
    }
}
