/*
 * The rounded corner used by the app's cards, buttons and fields.
 */
package ar.com.selnolio.transcript.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

val MinimalMediumShape = RoundedCornerShape(10.dp)
