/*
 * Declares the fixed color constants for a dark and a light palette. Theme.kt maps some of them
 * onto Material color scheme roles, and other code, such as the search icons, reads them directly.
 */
package ar.com.selnolio.transcript.ui.theme

import androidx.compose.ui.graphics.Color

// Paleta oscura
val CanvasDark       = Color(0xFF090A0F)   // fondo principal
val SurfaceDark      = Color(0xFF12151E)
val CardDark         = Color(0xFF171B26)
/**
 * Becomes the outline role of the dark scheme.
 */
val BorderDark       = Color(0xFF232838)   // bordes

/**
 * Used as the primary role in both the dark and the light scheme.
 */
val PrimaryBlue      = Color(0xFF3B82F6)   // azul principal
val PrimaryBlueHover = Color(0xFF2563EB)
val PrimaryBlueSoft  = Color(0x263B82F6)   // azul principal al 15 %
val AccentCyan       = Color(0xFF06B6D4)
val AccentGreen      = Color(0xFF10B981)
val AccentAmber      = Color(0xFFF59E0B)
val AccentRed        = Color(0xFFEF4444)
val CategoryLLM      = Color(0xFFA78BFA)   // contenido generado por IA

val TextPrimaryDark  = Color(0xFFF8FAFC)   // texto principal
val TextSecondaryDark= Color(0xFF94A3B8)
/**
 * Not mapped to any scheme role; the search icons use it as their tint.
 */
val TextMutedDark    = Color(0xFF64748B)

// Paleta clara
val CanvasLight      = Color(0xFFF8F9FA)
val SurfaceLight     = Color(0xFFFFFFFF)
/**
 * Has the same value as SurfaceLight, so in the light scheme surface and surfaceVariant look
 * identical.
 */
val CardLight        = Color(0xFFFFFFFF)
val BorderLight      = Color(0xFFE2E8F0)

val TextPrimaryLight   = Color(0xFF0F172A)
val TextSecondaryLight = Color(0xFF475569)
val TextMutedLight     = Color(0xFF94A3B8)
