/*
 * Clears the flag ShowCreateDialogAction sets; unlike CreateProjectClick, it leaves typed inputs
 * untouched.
 */
package ar.com.selnolio.transcript.ui.screens.projects

import androidx.compose.runtime.MutableState

internal class HideCreateDialogAction(
    private val showCreateDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showCreateDialog.value = false
    }
}
