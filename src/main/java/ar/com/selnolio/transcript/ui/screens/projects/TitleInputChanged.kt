/*
 * Copies each edit into the title state that CreateProjectClick later trims and checks.
 */
package ar.com.selnolio.transcript.ui.screens.projects

import androidx.compose.runtime.MutableState

internal class TitleInputChanged(
    private val titleInput: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        titleInput.value = value
    }
}
