/*
 * Zero-argument callback that copies the video's summary to the system clipboard as plain text,
 * then shows a short toast confirming the copy.
 */
package ar.com.selnolio.transcript.ui.screens.video

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import ar.com.selnolio.transcript.data.api.Video

internal class CopySummaryAction(
    private val context: Context,
    private val video: Video
) : () -> Unit {
    override fun invoke() {
        val clipboard =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The label string names the clip, and setPrimaryClip replaces whatever the clipboard held
        // before.
        clipboard.setPrimaryClip(ClipData.newPlainText("Resumen IA", video.summary))
        Toast.makeText(context, "Resumen copiado", Toast.LENGTH_SHORT).show()
    }
}
