/*
 * Lays out a video's transcript in a padded column, with a copy button aligned to the right above
 * the full text. Pressing the button calls copyTranscript with the given context and video, which
 * puts video.text on the clipboard and shows a toast. The Text below displays that same
 * video.text, so the copied content matches what is shown.
 */
package ar.com.selnolio.transcript.ui.screens.video

import android.content.Context

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ar.com.selnolio.transcript.data.api.Video
import ar.com.selnolio.transcript.ui.theme.TextPrimaryDark

@Composable
fun VideoTranscriptBody(
    video: Video,
    context: Context
) {
    Column(
        modifier = Modifier.padding(18.dp),
        verticalArrangement = Arrangement.Top
    ) {
        // fillMaxWidth gives the row the full width, so Arrangement.End can push the button to the
        // right edge instead of leaving it at the left.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top
        ) {
            TextButton(
                onClick = {
                    copyTranscript(context, video)
                }
            ) {
                CopyButtonLabel()
            }
        }
        // A 22.sp line height over 14.sp text gives about 1.57 line spacing for long transcripts.
        Text(
            text = video.text,
            color = TextPrimaryDark,
            fontSize = 14.sp,
            lineHeight = 22.sp
        )
    }
}
