/*
 * Copies the text of a transcription response to the system clipboard under a fixed label, then
 * shows a short toast. As a Function0, an instance can be passed directly as a click handler.
 */
package ar.com.selnolio.transcript.ui.screens.transcribe

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast

import ar.com.selnolio.transcript.data.api.TranscribeResponse

import kotlin.jvm.functions.Function0

@Suppress("FunctionName", "UnusedParameter")
internal class CopyTranscriptionAction(
    private val context: Context,
    private val lastResult: TranscribeResponse
) : Function0<Unit> {
    override operator fun invoke() {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // This replaces whatever primary clip the clipboard held before.
        clipboard.setPrimaryClip(ClipData.newPlainText("Transcripción", lastResult.text))
        Toast.makeText(context, "Copiado al portapapeles", Toast.LENGTH_SHORT).show()
    }
}
