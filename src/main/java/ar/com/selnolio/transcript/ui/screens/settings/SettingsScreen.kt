/*
 * Renders the settings screen as a scrollable column with three parts: a card for editing the
 * transcription server URL, a card holding the app update settings, and a logout button whose
 * action waits behind a confirmation dialog. The URL field edits only local state, which starts
 * from viewModel.preferences.serverUrl. The preference is written only when the save button is
 * pressed. The logout button only sets a local flag. When the user confirms, the dialog calls the
 * view model's logout and then the caller's onLogout callback, in that order.
 */
package ar.com.selnolio.transcript.ui.screens.settings

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cloud
import androidx.compose.material.icons.filled.ExitToApp
import androidx.compose.material.icons.filled.Save
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ar.com.selnolio.transcript.ui.components.MinimalButton
import ar.com.selnolio.transcript.ui.components.MinimalCard
import ar.com.selnolio.transcript.ui.components.MinimalTextField
import ar.com.selnolio.transcript.ui.components.SectionHeader
import ar.com.selnolio.transcript.ui.theme.AccentRed
import ar.com.selnolio.transcript.ui.theme.CanvasDark
import ar.com.selnolio.transcript.ui.theme.CardDark
import ar.com.selnolio.transcript.ui.theme.PrimaryBlue
import ar.com.selnolio.transcript.ui.theme.TextPrimaryDark
import ar.com.selnolio.transcript.ui.theme.TextSecondaryDark
import ar.com.selnolio.transcript.viewmodel.TranscriptViewModel

/**
 * The view model supplies both the stored preferences and the logout action. onLogout lets the
 * caller decide what happens once logout has run.
 */
@Composable
fun SettingsScreen(
    viewModel: TranscriptViewModel,
    onLogout: () -> Unit
) {
    val context = LocalContext.current

    // Seeded from the stored preference on first composition only. Because remember has no key, a
    // later change to the preference elsewhere will not overwrite what the user is typing.
    var serverUrlInput by remember { mutableStateOf(viewModel.preferences.serverUrl) }
    // Decides whether the confirmation dialog is composed. It starts false, and every way out of
    // the dialog (dismiss, cancel, confirm) sets it back to false.
    var showLogoutDialog by remember { mutableStateOf(false) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(CanvasDark)
            .verticalScroll(rememberScrollState())
            .padding(16.dp)
    ) {
        SectionHeader(
            title = "Ajustes",
            subtitle = "Configuración del cliente y del servidor"
        )

        Spacer(modifier = Modifier.height(14.dp))

        MinimalCard(modifier = Modifier.fillMaxWidth()) {
            Column(modifier = Modifier.padding(18.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        imageVector = Icons.Default.Cloud,
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = PrimaryBlue
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    Text(
                        text = "Servidor de Transcripción",
                        color = TextPrimaryDark,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
                Spacer(modifier = Modifier.height(14.dp))
                // Each keystroke updates only serverUrlInput. Nothing reaches the preferences
                // until the save button below is pressed.
                MinimalTextField(
                    value = serverUrlInput,
                    onValueChange = { serverUrlInput = it },
                    label = "URL del Servidor API",
                    placeholder = "https://transcript.example",
                    singleLine = true
                )
                Spacer(modifier = Modifier.height(12.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top
                ) {
                    MinimalButton(
                        text = "Guardar Servidor",
                        icon = Icons.Default.Save,
                        onClick = {
                            viewModel.preferences.serverUrl = serverUrlInput.trim()
                            Toast.makeText(context, "Servidor actualizado", Toast.LENGTH_SHORT).show()
                        },
                        modifier = Modifier.height(38.dp)
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(14.dp))

        // AppUpdateSettings is called with no arguments, so nothing from this screen's view model
        // or state is passed to it.
        MinimalCard(modifier = Modifier.fillMaxWidth()) {
            AppUpdateSettings()
        }

        Spacer(modifier = Modifier.height(24.dp))

        // Pressing this only opens the confirmation dialog. Nothing is logged out until the user
        // confirms.
        MinimalButton(
            text = "Cerrar Sesión",
            icon = Icons.Default.ExitToApp,
            onClick = { showLogoutDialog = true },
            modifier = Modifier.fillMaxWidth(),
            containerColor = AccentRed.copy(alpha = 0.15f),
            contentColor = AccentRed
        )
    }

    // Composed after the Column, so the dialog is not part of the scrolled content. It appears
    // only while showLogoutDialog is true.
    if (showLogoutDialog) {
        // Tapping outside the dialog or pressing back goes through onDismissRequest, which only
        // hides it. Confirming hides the dialog first, then calls viewModel.logout(), and calls
        // onLogout only after logout returns, so the caller acts after the view model has handled
        // the logout.
        AlertDialog(
            onDismissRequest = { showLogoutDialog = false },
            title = { Text("Cerrar Sesión", color = TextPrimaryDark, fontWeight = FontWeight.Bold) },
            text = { Text("¿Estás seguro de que deseas salir de la App?", color = TextSecondaryDark, fontSize = 14.sp) },
            confirmButton = {
                MinimalButton(
                    text = "Salir",
                    onClick = {
                        showLogoutDialog = false
                        viewModel.logout()
                        onLogout()
                    },
                    containerColor = AccentRed
                )
            },
            dismissButton = {
                TextButton(onClick = { showLogoutDialog = false }) {
                    // Cancel does the same as dismissing: it only hides the dialog and leaves the
                    // session and preferences untouched.
                    Text("Cancelar", color = TextSecondaryDark)
                }
            },
            containerColor = CardDark
        )
    }
}
