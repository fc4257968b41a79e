/*
 * Copies each edit into the description state that CreateProjectClick trims before sending.
 */
package ar.com.selnolio.transcript.ui.screens.projects

import androidx.compose.runtime.MutableState

internal class DescInputChanged(
    private val descInput: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        descInput.value = value
    }
}
