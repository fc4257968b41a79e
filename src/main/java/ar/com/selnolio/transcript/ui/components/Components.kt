/*
 * The app's shared building blocks in the dark minimal look of ui/theme: a bordered card, a filled
 * button with an optional icon, a labelled text field, an error banner, a section header and a
 * small badge.
 */
package ar.com.selnolio.transcript.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ar.com.selnolio.transcript.ui.theme.AccentRed
import ar.com.selnolio.transcript.ui.theme.BorderDark
import ar.com.selnolio.transcript.ui.theme.CanvasDark
import ar.com.selnolio.transcript.ui.theme.CardDark
import ar.com.selnolio.transcript.ui.theme.MinimalMediumShape
import ar.com.selnolio.transcript.ui.theme.PrimaryBlue
import ar.com.selnolio.transcript.ui.theme.TextMutedDark
import ar.com.selnolio.transcript.ui.theme.TextPrimaryDark
import ar.com.selnolio.transcript.ui.theme.TextSecondaryDark

/** A card that is clickable only when onClick is given. */
@Composable
fun MinimalCard(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    backgroundColor: Color = CardDark,
    borderColor: Color = BorderDark,
    content: @Composable ColumnScope.() -> Unit
) {
    // Colours and border are built once for both branches, so clickable and plain cards look
    // alike.
    val colors = CardDefaults.cardColors(containerColor = backgroundColor)
    val border = BorderStroke(1.dp, borderColor)
    // The Card overload that takes onClick makes the card a click target; the other has no click
    // action, so such a card is not found by hasClickAction in tests.
    if (onClick != null) {
        Card(onClick, modifier, shape = MinimalMediumShape, colors = colors, border = border, content = content)
    } else {
        Card(modifier, shape = MinimalMediumShape, colors = colors, border = border, content = content)
    }
}

/** Screens name the colours and the icon in two spellings; both are taken. */
@Composable
fun MinimalButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    icon: ImageVector? = null,
    leadingIcon: ImageVector? = icon,
    containerColor: Color = PrimaryBlue,
    backgroundColor: Color = containerColor,
    contentColor: Color = Color.White
) {
    // Only backgroundColor and leadingIcon reach the button; containerColor and icon serve only as
    // their defaults. So containerColor = red alone gives a red button, but adding backgroundColor
    // = blue gives blue. Disabled buttons use BorderDark and TextMutedDark whatever colours were
    // passed.
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        shape = MinimalMediumShape,
        colors = ButtonDefaults.buttonColors(
            containerColor = backgroundColor,
            contentColor = contentColor,
            disabledContainerColor = BorderDark,
            disabledContentColor = TextMutedDark
        )
    ) {
        // The icon and its 6dp gap appear only when an icon is given, so text-only buttons start
        // straight with the label; the icon has no description because the label names the action.
        leadingIcon?.let {
            Icon(it, contentDescription = null, modifier = Modifier.size(16.dp))
            Spacer(Modifier.width(6.dp))
        }
        Text(text, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
    }
}

@Composable
fun MinimalTextField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    modifier: Modifier = Modifier,
    label: String? = null,
    singleLine: Boolean = false,
    leadingIcon: (@Composable () -> Unit)? = null,
    trailingIcon: (@Composable () -> Unit)? = null,
    visualTransformation: VisualTransformation = VisualTransformation.None
) {
    // fillMaxWidth is chained after the caller's modifier, so each field stretches to the width it
    // is allowed. A null label passes no label slot rather than an empty Text. Focused and
    // unfocused containers share CanvasDark, so focus shows only in the border and label colours.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.fillMaxWidth(),
        label = label?.let { { Text(it) } },
        placeholder = { Text(placeholder, color = TextMutedDark) },
        leadingIcon = leadingIcon,
        trailingIcon = trailingIcon,
        singleLine = singleLine,
        visualTransformation = visualTransformation,
        shape = MinimalMediumShape,
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = TextPrimaryDark,
            unfocusedTextColor = TextPrimaryDark,
            focusedBorderColor = PrimaryBlue,
            unfocusedBorderColor = BorderDark,
            focusedLabelColor = PrimaryBlue,
            unfocusedLabelColor = TextSecondaryDark,
            focusedContainerColor = CanvasDark,
            unfocusedContainerColor = CanvasDark
        )
    )
}

@Composable
fun ErrorBanner(message: String, modifier: Modifier = Modifier) {
    // The tint is drawn before the padding, so the 12% red fill also covers the 12dp inset around
    // the icon and message.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(AccentRed.copy(alpha = 0.12f), MinimalMediumShape)
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon is decorative; the message text is what accessibility services read.
        Icon(Icons.Default.ErrorOutline, contentDescription = null, tint = AccentRed, modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(8.dp))
        Text(message, color = AccentRed, fontSize = 13.sp)
    }
}

@Composable
fun SectionHeader(
    title: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    actions: (@Composable RowScope.() -> Unit)? = null
) {
    Row(modifier = modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // weight(1f) gives the title column all the width the actions leave, which keeps the
        // actions at the end edge; a long title wraps instead of pushing them out.
        Column(modifier = Modifier.weight(1f)) {
            Text(title, style = MaterialTheme.typography.titleLarge, color = TextPrimaryDark)
            subtitle?.let { Text(it, color = TextSecondaryDark, fontSize = 13.sp) }
        }
        // Invoked with the Row's scope so callers can use RowScope modifiers; with no actions the
        // column fills the row.
        actions?.invoke(this)
    }
}

/** Screens name the colours in two spellings; both are taken. */
@Composable
fun StatusBadge(
    text: String,
    modifier: Modifier = Modifier,
    containerColor: Color = CanvasDark,
    backgroundColor: Color = containerColor,
    contentColor: Color = TextSecondaryDark,
    textColor: Color = contentColor
) {
    // Only backgroundColor and textColor are drawn; containerColor and contentColor count only as
    // their defaults, so the former win when both are given. The background is drawn before the
    // padding, so the 8 by 3dp inset is part of the pill.
    Text(
        text = text,
        color = textColor,
        fontSize = 11.sp,
        fontWeight = FontWeight.SemiBold,
        modifier = modifier
            .background(backgroundColor, MinimalMediumShape)
            .padding(horizontal = 8.dp, vertical = 3.dp)
    )
}
