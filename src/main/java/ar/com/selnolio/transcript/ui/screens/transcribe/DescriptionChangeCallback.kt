/*
 * Text-change handler that stores each edit of the new project description in the shared state the
 * dialog field reads.
 */
package ar.com.selnolio.transcript.ui.screens.transcribe

import androidx.compose.runtime.MutableState

import kotlin.jvm.functions.Function1

@Suppress("FunctionName", "UnusedParameter")
internal class DescriptionChangeCallback(
    private val newProjectDesc: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        newProjectDesc.value = it
    }
}
