/*
 * The settings card's app section: the version of the app that is installed, read from the
 * package manager.
 */
package ar.com.selnolio.transcript.ui.screens.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ar.com.selnolio.transcript.ui.theme.TextPrimaryDark
import ar.com.selnolio.transcript.ui.theme.TextSecondaryDark

@Composable
fun AppUpdateSettings() {
    val context = LocalContext.current
    // Looked up on every composition of this section; flags 0 asks for the basic package info, of
    // which only versionName is used.
    val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
    Column(modifier = Modifier.padding(18.dp)) {
        // These texts are literal Spanish strings rather than string resources like the bottom
        // bar's labels.
        Text("Aplicación", color = TextPrimaryDark, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        Text("Versión instalada: $version", color = TextSecondaryDark, fontSize = 13.sp)
    }
}
