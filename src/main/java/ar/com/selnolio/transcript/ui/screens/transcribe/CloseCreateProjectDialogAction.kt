/*
 * Dismiss handler that hides the create-project dialog and leaves the typed title and description
 * in place.
 */
package ar.com.selnolio.transcript.ui.screens.transcribe

import androidx.compose.runtime.MutableState

import kotlin.jvm.functions.Function0

@Suppress("FunctionName", "UnusedParameter")
internal class CloseCreateProjectDialogAction(
    private val showCreateProjectDialog: MutableState<Boolean>
) : Function0<Unit> {
    override operator fun invoke() {
        showCreateProjectDialog.value = false
    }
}
