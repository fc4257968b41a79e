package ar.com.selnolio.transcript.ui.screens.projects

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import ar.com.selnolio.transcript.data.api.Project

/** Item content for the project list: one card per project, opening its detail on click. */
fun projectItemContent(
    items: List<Any?>,
    onNavigateToProjectDetail: (Int) -> Unit
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val project = items[index] as Project
    ProjectItemCard(
        project = project,
        onClick = remember(onNavigateToProjectDetail, project) {
            { onNavigateToProjectDetail(project.id) }
        }
    )
}
