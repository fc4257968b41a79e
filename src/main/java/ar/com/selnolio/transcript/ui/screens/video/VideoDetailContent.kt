/*
 * Draws the header block of a video detail screen: the title, a row of badges for duration,
 * language and segment count, and a row of actions. The Summarize and AI Title buttons call the
 * view model with videoId. They read the busy flags from videoState on each recomposition, so
 * their labels and enabled state follow the view model's progress. The "+" button only flips the
 * caller-owned showMoveDialog flag.
 */
package ar.com.selnolio.transcript.ui.screens.video

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Title
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ar.com.selnolio.transcript.data.api.Video
import ar.com.selnolio.transcript.ui.components.MinimalButton
import ar.com.selnolio.transcript.ui.components.StatusBadge
import ar.com.selnolio.transcript.ui.theme.AccentGreen
import ar.com.selnolio.transcript.ui.theme.CanvasDark
import ar.com.selnolio.transcript.ui.theme.CardDark
import ar.com.selnolio.transcript.ui.theme.PrimaryBlue
import ar.com.selnolio.transcript.ui.theme.TextPrimaryDark
import ar.com.selnolio.transcript.viewmodel.TranscriptViewModel
import ar.com.selnolio.transcript.viewmodel.VideoDetailUiState

/**
 * The view model calls use videoId, not a field of video. showMoveDialog is only ever set to true
 * here; resetting it is up to whoever reads it.
 */
@Composable
internal fun VideoDetailContent(
    video: Video,
    videoState: State<VideoDetailUiState>,
    viewModel: TranscriptViewModel,
    videoId: Int,
    showMoveDialog: MutableState<Boolean>,
) {
    Column(modifier = Modifier.padding(18.dp)) {
        // ifBlank also catches whitespace-only titles, not just empty ones.
        Text(
            text = video.title.ifBlank { "Video sin título" },
            color = TextPrimaryDark,
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold,
        )
        Spacer(modifier = Modifier.height(8.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A zero or negative duration hides the badge. Otherwise, 125 seconds gives mins 2 and
            // secs 5, shown as "02:05 min". %02d pads but does not cap, so 6000 seconds shows
            // "100:00 min".
            if (video.duration > 0) {
                val mins = (video.duration / 60).toInt()
                val secs = (video.duration % 60).toInt()
                StatusBadge(text = "%02d:%02d min".format(mins, secs), backgroundColor = CanvasDark)
            }
            // A null or blank language shows no badge. Otherwise the badge shows the code
            // uppercased, so "es" becomes "ES".
            video.language?.takeIf { it.isNotBlank() }?.let { lang -> StatusBadge(text = lang.uppercase(), backgroundColor = CanvasDark, textColor = AccentGreen) }
            // This badge always shows, even with zero segments.
            StatusBadge(text = "${video.segments.size} segmentos", backgroundColor = CanvasDark)
        }
        Spacer(modifier = Modifier.height(14.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // weight(1f) lets this button take the width the other two leave. It is disabled while
            // isSummarizing is true, so further taps do nothing until the view model clears the
            // flag.
            MinimalButton(
                text = if (videoState.value.isSummarizing) "Resumiendo..." else "Resumir con IA",
                onClick = SummarizeVideoAction(viewModel, videoId),
                modifier = Modifier.weight(1f).height(38.dp),
                enabled = !videoState.value.isSummarizing,
                icon = Icons.Default.AutoAwesome,
            )
            // This button has no weight, so it is sized by its content. Its label shrinks to "..."
            // while a title is being generated.
            MinimalButton(
                text = if (videoState.value.isGeneratingTitle) "..." else "Título IA",
                onClick = GenerateVideoTitleAction(viewModel, videoId),
                modifier = Modifier.height(38.dp),
                enabled = !videoState.value.isGeneratingTitle,
                icon = Icons.Default.Title,
                backgroundColor = CardDark,
                contentColor = PrimaryBlue,
            )
            // The modifier gives the button a fixed 38.dp square with a rounded CardDark
            // background, matching the buttons' 38.dp height.
            IconButton(
                onClick = { showMoveDialog.value = true },
                modifier = Modifier.size(38.dp).background(CardDark, RoundedCornerShape(8.dp)),
            ) {
                Text(
                    text = "+",
                    color = TextPrimaryDark,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
    }
}
