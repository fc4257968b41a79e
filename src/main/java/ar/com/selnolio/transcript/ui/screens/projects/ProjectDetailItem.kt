/*
 * Draws one card for a project inside a lazy list: its description when it has one, a badge
 * counting saved videos, and a button that asks the view model to summarize the project. The
 * button's label and enabled flag read detailState.value during composition, so a change to
 * isSummarizing recomposes the card and swaps "Resumen IA" for "Resumiendo...". The click sends
 * the separate projectId argument, not a field of project.
 */
package ar.com.selnolio.transcript.ui.screens.projects

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ar.com.selnolio.transcript.data.api.ProjectDetail
import ar.com.selnolio.transcript.ui.components.MinimalButton
import ar.com.selnolio.transcript.ui.components.MinimalCard
import ar.com.selnolio.transcript.ui.components.StatusBadge
import ar.com.selnolio.transcript.ui.theme.CanvasDark
import ar.com.selnolio.transcript.ui.theme.TextPrimaryDark
import ar.com.selnolio.transcript.ui.theme.TextSecondaryDark
import ar.com.selnolio.transcript.viewmodel.ProjectDetailUiState
import ar.com.selnolio.transcript.viewmodel.TranscriptViewModel

@Composable
fun LazyItemScope.ProjectDetailItem(
    project: ProjectDetail,
    detailState: State<ProjectDetailUiState>,
    viewModel: TranscriptViewModel,
    projectId: Int
) {
    MinimalCard(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(18.dp)) {
            // isNotBlank also skips descriptions made only of whitespace, so those never show an
            // empty text block.
            if (project.description.isNotBlank()) {
                Text(
                    text = project.description,
                    color = TextSecondaryDark,
                    fontSize = 14.sp,
                    lineHeight = 20.sp
                )
                // The spacer sits inside the if, so without a description the badge row starts
                // right at the card's padding with no extra gap.
                Spacer(modifier = Modifier.height(12.dp))
            }
            // SpaceBetween pushes the badge to the left edge and the button to the right, and
            // CenterVertically lines up the 36dp button with the shorter badge.
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // The count comes straight from the list size, so three videos show "3 videos
                // guardados", and an empty list shows "0 videos guardados" and also disables the
                // button.
                StatusBadge(
                    text = "${project.videos.size} videos guardados",
                    containerColor = CanvasDark,
                    contentColor = TextPrimaryDark
                )
                // Summarizing needs at least one saved video and no summary already running
                MinimalButton(
                    text = if (detailState.value.isSummarizing) "Resumiendo..." else "Resumen IA",
                    onClick = { viewModel.summarizeProject(projectId) },
                    enabled = !detailState.value.isSummarizing && project.videos.isNotEmpty(),
                    icon = Icons.Default.AutoAwesome,
                    modifier = Modifier.height(36.dp)
                )
            }
        }
    }
}
