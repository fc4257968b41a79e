/*
 * Renders one lazy-list item: a faintly tinted card whose header row holds a sparkle icon, a title
 * and copy and share buttons, with the project's summary text below it. An instance is invoked as
 * a composable from a lazy list's item content, with its LazyItemScope, which goes unused. The
 * project supplies the summary for both the displayed text and the shared text. The context is
 * used to copy and to launch the share chooser when the button is tapped.
 */
package ar.com.selnolio.transcript.ui.screens.projects

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ar.com.selnolio.transcript.data.api.ProjectDetail
import ar.com.selnolio.transcript.ui.components.MinimalCard
import ar.com.selnolio.transcript.ui.theme.AccentCyan
import ar.com.selnolio.transcript.ui.theme.PrimaryBlue
import ar.com.selnolio.transcript.ui.theme.TextPrimaryDark

internal class ProjectDetailCardItem(
    private val project: ProjectDetail,
    private val context: Context
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Both colours are the primary blue at reduced alpha (5% for the fill, 30% for the
        // border), so the card reads as a light tint of the theme colour.
        MinimalCard(
            modifier = Modifier.fillMaxWidth(),
            backgroundColor = PrimaryBlue.copy(alpha = 0.05f),
            borderColor = PrimaryBlue.copy(alpha = 0.3f),
        ) {
            Column(modifier = Modifier.padding(18.dp)) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Icon(
                        imageVector = Icons.Default.AutoAwesome,
                        contentDescription = null,
                        tint = AccentCyan,
                        modifier = Modifier.size(18.dp)
                    )
                    Spacer(Modifier.width(8.dp))
                    // weight(1f) gives the title all the width left after the icon, spacer and
                    // button, which pushes the share button to the row's end edge.
                    Text(
                        "Resumen Ejecutivo (IA)",
                        color = TextPrimaryDark,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold,
                        modifier = Modifier.weight(1f)
                    )
                    IconButton(onClick = CopySummaryAction(context, project)) {
                        Icon(Icons.Default.ContentCopy, contentDescription = "Copiar")
                    }
                    // A tap builds a plain-text send intent carrying the summary and starts a
                    // system chooser with no title, so the user picks the receiving app; nothing
                    // on screen changes.
                    IconButton(
                        onClick = {
                            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                                type = "text/plain"
                                putExtra(Intent.EXTRA_TEXT, project.summary)
                            }
                            context.startActivity(Intent.createChooser(shareIntent, null))
                        },
                        content = {
                            Icon(Icons.Default.Share, contentDescription = null)
                        }
                    )
                }
                Spacer(Modifier.height(10.dp))
                Text(
                    project.summary,
                    color = TextPrimaryDark,
                    fontSize = 13.sp,
                    lineHeight = 20.sp
                )
            }
        }
    }
}
