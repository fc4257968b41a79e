/*
 * Provides the search field's leading and trailing icons as reusable composable lambdas, both
 * tinted with the muted dark-palette text color.
 */
package ar.com.selnolio.transcript.ui.screens.search

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ar.com.selnolio.transcript.ui.theme.TextMutedDark

/**
 * A null content description marks this icon as decorative, so accessibility services skip it.
 */
val searchIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Search, null, Modifier.size(20.dp), tint = TextMutedDark)
}
/**
 * Unlike the search icon, this one is announced as "Limpiar" and is drawn 2 dp smaller.
 */
val clearIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Clear, "Limpiar", Modifier.size(18.dp), tint = TextMutedDark)
}
