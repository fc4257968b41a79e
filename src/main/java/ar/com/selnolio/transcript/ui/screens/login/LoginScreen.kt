/*
 * Draws the password login screen: a centered column with a logo, a title, and a card holding the
 * password field, an optional API server field, a submit control and any error, plus a toggle for
 * the server field. The screen reads authState from the view model as Compose state, so each
 * change to its loading flag or error message recomposes the card. Typed text and toggles live in
 * remembered local state. Submitting hands the password to viewModel.login, and editing the server
 * field writes each change straight into the view model's preferences.
 */
package ar.com.selnolio.transcript.ui.screens.login

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ar.com.selnolio.transcript.ui.components.ErrorBanner
import ar.com.selnolio.transcript.ui.components.MinimalButton
import ar.com.selnolio.transcript.ui.components.MinimalCard
import ar.com.selnolio.transcript.ui.components.MinimalTextField
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import ar.com.selnolio.transcript.ui.theme.CanvasDark
import ar.com.selnolio.transcript.ui.theme.PrimaryBlue
import ar.com.selnolio.transcript.ui.theme.PrimaryBlueSoft
import ar.com.selnolio.transcript.ui.theme.TextMutedDark
import ar.com.selnolio.transcript.ui.theme.TextPrimaryDark
import ar.com.selnolio.transcript.ui.theme.TextSecondaryDark
import ar.com.selnolio.transcript.viewmodel.TranscriptViewModel

@Composable
fun LoginScreen(
    viewModel: TranscriptViewModel,
    onLoginSuccess: () -> Unit
) {
    // collectAsState turns the view model's authState flow into Compose state. Its isLoading flag
    // picks the spinner or the button below, and a non-null errorMessage adds the banner.
    val authState by viewModel.authState.collectAsState()
    // The password lives only in this composition through remember, so it is not kept across
    // configuration changes the way rememberSaveable would keep it.
    var password by remember { mutableStateOf("") }
    // Flipped by the trailing icon button, and used below to choose between the VisibilityOff and
    // Visibility icons.
    var passwordVisible by remember { mutableStateOf(false) }

    // Server URL configuration
    var showServerConfig by remember { mutableStateOf(false) }
    // Seeded once from the stored serverUrl on first composition. Because remember has no key,
    // later changes to preferences made elsewhere do not refresh this field.
    var customServerUrl by remember { mutableStateOf(viewModel.preferences.serverUrl) }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(CanvasDark)
            .padding(24.dp),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            // ── Logo ──
            Box(
                modifier = Modifier
                    .size(64.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(PrimaryBlueSoft),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    "TR",
                    color = PrimaryBlue,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamily.Monospace
                )
            }

            Spacer(Modifier.height(20.dp))

            Text(
                "Transcriptor",
                color = TextPrimaryDark,
                fontSize = 26.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.height(6.dp))
            Text(
                "Accede a tus proyectos y transcripciones",
                color = TextSecondaryDark,
                fontSize = 14.sp
            )

            Spacer(Modifier.height(32.dp))

            // ── Login Form Card ──
            MinimalCard(modifier = Modifier.fillMaxWidth()) {
                Column(modifier = Modifier.padding(20.dp)) {
                    Text(
                        "Contraseña de acceso",
                        fontSize = 12.sp,
                        color = TextSecondaryDark,
                        fontWeight = FontWeight.Medium,
                        modifier = Modifier.padding(bottom = 6.dp)
                    )

                    // Every keystroke replaces password, and that recomposition also re-evaluates
                    // the button's enabled state further down.
                    MinimalTextField(
                        value = password,
                        onValueChange = { password = it },
                        placeholder = "••••••••••••",
                        singleLine = true,
                        visualTransformation = if (passwordVisible) VisualTransformation.None else PasswordVisualTransformation(),
                        trailingIcon = {
                            IconButton(onClick = { passwordVisible = !passwordVisible }) {
                                Icon(
                                    if (passwordVisible) Icons.Default.VisibilityOff else Icons.Default.Visibility,
                                    contentDescription = null,
                                    tint = TextMutedDark
                                )
                            }
                        },
                        leadingIcon = {
                            Icon(
                                Icons.Default.Lock,
                                contentDescription = null,
                                tint = TextMutedDark
                            )
                        }
                    )

                    // The server field is composed only while the toggle is on. Hiding it keeps
                    // customServerUrl in state, so reopening the field shows the last typed value.
                    if (showServerConfig) {
                        Spacer(Modifier.height(16.dp))
                        MinimalTextField(
                            value = customServerUrl,
                            onValueChange = {
                                customServerUrl = it
                                viewModel.updatePreferences { p -> p.copy(serverUrl = it) }
                            },
                            placeholder = "https://transcript.example",
                            label = "Servidor API",
                            singleLine = true
                        )
                    }

                    Spacer(Modifier.height(20.dp))

                    // While a login is in flight, the button is removed rather than disabled, so
                    // it cannot be pressed again until isLoading clears. The 48dp box gives the
                    // spinner a fixed height in the button's place.
                    if (authState.isLoading) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(48.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(24.dp),
                                color = PrimaryBlue,
                                strokeWidth = 2.dp
                            )
                        }
                    } else {
                        // enabled and the onClick check use the same isNotBlank test. A password
                        // of only spaces, such as "   ", leaves the button disabled, and even a
                        // click would not reach login.
                        MinimalButton(
                            text = "Ingresar",
                            onClick = {
                                if (password.isNotBlank()) {
                                    viewModel.login(password)
                                }
                            },
                            modifier = Modifier.fillMaxWidth(),
                            enabled = password.isNotBlank()
                        )
                    }

                    // The banner shows whatever message authState holds, whether or not a login is
                    // loading, and it stays visible for as long as errorMessage is non-null.
                    authState.errorMessage?.let { error ->
                        Spacer(Modifier.height(14.dp))
                        ErrorBanner(error)
                    }
                }
            }

            Spacer(Modifier.height(16.dp))

            // ── Server Config Toggle ──
            TextButton(onClick = { showServerConfig = !showServerConfig }) {
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        Icons.Default.Settings,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = TextMutedDark
                    )
                    Spacer(Modifier.width(6.dp))
                    Text(
                        if (showServerConfig) "Ocultar servidor" else "Configurar servidor API",
                        color = TextMutedDark,
                        fontSize = 12.sp
                    )
                }
            }
        }
    }
}
