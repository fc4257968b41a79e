/*
 * Shows two tabs that share one MutableIntState. Clicking the first tab writes 0 and clicking the
 * second writes 1. Each tab is drawn as selected when the state holds its own index.
 */
package ar.com.selnolio.transcript.ui.screens.video

import androidx.compose.material3.Tab
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember

import ar.com.selnolio.transcript.data.api.Video

@Composable
fun VideoTabItems(
    selectedTabIndex: MutableIntState,
    video: Video
) {
    // remember keeps one lambda instance across recompositions, so the Tab receives the same
    // onClick each time instead of a new closure.
    val onClickFullTranscript = remember {
        { selectedTabIndex.intValue = 0 }
    }
    Tab(
        selected = selectedTabIndex.intValue == 0,
        onClick = onClickFullTranscript,
        text = {
            FullTranscriptTabLabel()
        }
    )

    val onClickSegments = remember {
        { selectedTabIndex.intValue = 1 }
    }
    Tab(
        selected = selectedTabIndex.intValue == 1,
        onClick = onClickSegments,
        text = {
            SegmentsTabLabel(video)
        }
    )
}
