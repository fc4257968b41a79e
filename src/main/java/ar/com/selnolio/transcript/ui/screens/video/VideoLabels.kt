/*
 * Labels of the video screen's tabs and of the transcript's copy button.
 */
package ar.com.selnolio.transcript.ui.screens.video

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import ar.com.selnolio.transcript.data.api.Video
import ar.com.selnolio.transcript.ui.theme.PrimaryBlue

@Composable
fun FullTranscriptTabLabel() {
    // AppTest finds these tabs and the copy button by this exact text, so changing the text means
    // changing the tests.
    Text("Transcripción Completa", fontWeight = FontWeight.Bold, fontSize = 12.sp)
}

@Composable
fun SegmentsTabLabel(video: Video) {
    // The count is the size of the segment list: the test video's one segment gives "Segmentos
    // (1)", the label AppTest scrolls to and clicks.
    Text("Segmentos (${video.segments.size})", fontWeight = FontWeight.Bold, fontSize = 12.sp)
}

@Composable
fun CopyButtonLabel() {
    Text("Copiar", color = PrimaryBlue, fontWeight = FontWeight.Bold, fontSize = 12.sp)
}
