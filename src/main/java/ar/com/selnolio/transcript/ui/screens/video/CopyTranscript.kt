/*
 * Copies a video's transcript text to the system clipboard as plain text, then shows a short toast
 * confirming the copy.
 */
package ar.com.selnolio.transcript.ui.screens.video

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast

import ar.com.selnolio.transcript.data.api.Video

fun copyTranscript(context: Context, video: Video) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clip = ClipData.newPlainText("Transcripción", video.text)
    // setPrimaryClip replaces whatever the clipboard held before.
    clipboard.setPrimaryClip(clip)
    Toast.makeText(context, "Texto copiado", Toast.LENGTH_SHORT).show()
}
