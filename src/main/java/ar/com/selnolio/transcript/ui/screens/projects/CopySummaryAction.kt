/*
 * A no-argument function object that puts the project's summary on the clipboard as plain text
 * labelled "Resumen IA", then shows a short toast confirming the copy.
 */
package ar.com.selnolio.transcript.ui.screens.projects

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast

import ar.com.selnolio.transcript.data.api.ProjectDetail

internal class CopySummaryAction(
    private val context: Context,
    private val project: ProjectDetail
) : () -> Unit {
    override fun invoke() {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // setPrimaryClip replaces whatever clip the system clipboard held before.
        clipboard.setPrimaryClip(ClipData.newPlainText("Resumen IA", project.summary))
        Toast.makeText(context, "Resumen copiado", Toast.LENGTH_SHORT).show()
    }
}
