/*
 * Defines the app's Material 3 type scale, which TranscriptTheme hands to MaterialTheme so
 * composables read these styles through MaterialTheme.typography.
 */
package ar.com.selnolio.transcript.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Only eight styles of the scale are overridden, and the rest keep the Material defaults. Each
 * style pairs a size with a line height 3 to 7 sp larger; for example, bodyLarge is 15 sp on 22
 * sp. titleMedium shares that 15 sp size but uses Medium weight on a 20 sp line height. The two
 * headlines use negative letter spacing of -0.5 and -0.3 sp, which draws their glyphs closer
 * together. labelSmall is the only style that uses a monospace family, and all the others use sans
 * serif.
 */
val Typography = Typography(
    headlineLarge = TextStyle(
        fontSize      = 28.sp,
        fontWeight    = FontWeight.Bold,
        fontFamily    = FontFamily.SansSerif,
        letterSpacing = (-0.5).sp,
        lineHeight    = 34.sp
    ),
    headlineMedium = TextStyle(
        fontSize      = 22.sp,
        fontWeight    = FontWeight.SemiBold,
        fontFamily    = FontFamily.SansSerif,
        letterSpacing = (-0.3).sp,
        lineHeight    = 28.sp
    ),
    titleLarge = TextStyle(
        fontSize   = 18.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = FontFamily.SansSerif,
        lineHeight = 24.sp
    ),
    titleMedium = TextStyle(
        fontSize   = 15.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = FontFamily.SansSerif,
        lineHeight = 20.sp
    ),
    bodyLarge = TextStyle(
        fontSize   = 15.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = FontFamily.SansSerif,
        lineHeight = 22.sp
    ),
    bodyMedium = TextStyle(
        fontSize   = 13.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = FontFamily.SansSerif,
        lineHeight = 18.sp
    ),
    labelLarge = TextStyle(
        fontSize   = 13.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = FontFamily.SansSerif,
        lineHeight = 16.sp
    ),
    labelSmall = TextStyle(
        fontSize   = 11.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = FontFamily.Monospace,
        lineHeight = 14.sp
    )
)
