/*
 * Callback that sets the shared create-dialog flag to true; HideCreateDialogAction resets it.
 */
package ar.com.selnolio.transcript.ui.screens.projects

import androidx.compose.runtime.MutableState

internal class ShowCreateDialogAction(
    private val showCreateDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showCreateDialog.value = true
    }
}
