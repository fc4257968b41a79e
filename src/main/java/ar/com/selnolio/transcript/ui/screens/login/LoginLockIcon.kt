/*
 * Holds a reusable composable lambda that draws an 18 dp lock icon in the muted dark text color,
 * with a null content description so accessibility services treat it as decorative.
 */
package ar.com.selnolio.transcript.ui.screens.login

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ar.com.selnolio.transcript.ui.theme.TextMutedDark

internal val lockIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Lock, null, Modifier.size(18.dp), TextMutedDark)
}
