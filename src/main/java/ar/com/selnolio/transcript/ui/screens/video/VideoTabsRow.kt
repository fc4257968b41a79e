/*
 * Puts the two video tabs inside a Material TabRow with rounded 8.dp corners and the theme's dark
 * container and blue content colors. The same index state is passed down to the tabs, so the row's
 * indicator and the tabs' selection follow one value. Because it is an extension on LazyItemScope,
 * it can only be called inside a lazy list item.
 */
package ar.com.selnolio.transcript.ui.screens.video

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.TabRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import ar.com.selnolio.transcript.data.api.Video
import ar.com.selnolio.transcript.ui.theme.CanvasDark
import ar.com.selnolio.transcript.ui.theme.PrimaryBlue

@Composable
fun LazyItemScope.VideoTabsRow(
    selectedTabIndex: MutableIntState,
    video: Video
) {
    // Reading intValue here makes the row recompose and move its indicator whenever a tab writes a
    // new index.
    TabRow(
        selectedTabIndex = selectedTabIndex.intValue,
        modifier = Modifier.clip(RoundedCornerShape(8.dp)),
        containerColor = CanvasDark,
        contentColor = PrimaryBlue,
        tabs = {
            VideoTabItems(selectedTabIndex, video)
        }
    )
}
