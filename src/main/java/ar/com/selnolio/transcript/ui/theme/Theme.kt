/*
 * Maps the palette constants onto one dark and one light Material 3 color scheme. TranscriptTheme
 * picks one of them by a flag and applies it together with the shared Typography. Any role not
 * named here keeps the library default for that scheme.
 */
package ar.com.selnolio.transcript.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private val DarkColorScheme = darkColorScheme(
    primary           = PrimaryBlue,
    onPrimary         = TextPrimaryDark,
    background        = CanvasDark,
    onBackground      = TextPrimaryDark,
    surface           = SurfaceDark,
    onSurface         = TextPrimaryDark,
    surfaceVariant    = CardDark,
    onSurfaceVariant  = TextSecondaryDark,
    outline           = BorderDark,
)

private val LightColorScheme = lightColorScheme(
    primary           = PrimaryBlue,
    onPrimary         = Color.White,
    background        = CanvasLight,
    onBackground      = TextPrimaryLight,
    surface           = SurfaceLight,
    onSurface         = TextPrimaryLight,
    surfaceVariant    = CardLight,
    onSurfaceVariant  = TextSecondaryLight,
    outline           = BorderLight,
)

/**
 * darkTheme defaults to true instead of following the system setting, so content renders dark
 * unless a caller passes false.
 */
@Composable
fun TranscriptTheme(
    darkTheme: Boolean = true,   // dark-first
    content: @Composable () -> Unit
) {
    MaterialTheme(
        colorScheme = if (darkTheme) DarkColorScheme else LightColorScheme,
        typography  = Typography,
        content     = content
    )
}
