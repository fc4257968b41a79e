/*
 * The README's start: runs MainActivity under Robolectric against the server given by
 * -Dtranscript.server (the stand-in in stubs/), signs in with -Dtranscript.password, transcribes
 * -Dtranscript.url and prints the text each screen shows. Not part of the test run.
 */
package ar.com.selnolio.transcript

import android.content.Context
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import ar.com.selnolio.transcript.data.preferences.UserPreferences
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Drives the whole app under Robolectric against a real server: sets the server URL, signs in,
 * submits a video link and prints the visible text of each screen. Values come from the
 * transcript.server, transcript.password and transcript.url system properties. Clicks wait up to
 * ten minutes for their target, so slow server work does not end the run. A tall screen size lets
 * more of each screen be laid out at once.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class StartApp {
    /**
     * The activity is launched by ActivityScenario, so the rule itself starts none.
     */
    @get:Rule val compose = createEmptyComposeRule()

    private fun show(screen: String) {
        compose.waitForIdle()
        // Walks each root's semantics tree one level at a time until a level has no children. It
        // gathers every Text value and prints each distinct one once.
        val texts = compose.onAllNodes(isRoot()).fetchSemanticsNodes().flatMap { root ->
            generateSequence(listOf(root)) { level -> level.flatMap { it.children }.ifEmpty { null } }.flatten()
                .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }
        }
        println("== $screen ==\n" + texts.distinct().joinToString("\n"))
    }

    private fun click(text: String) {
        // Waits up to 600,000 ms for a node with exactly this text, then clicks the first match.
        compose.waitUntil(600_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodesWithText(text).onFirst().performClick()
    }

    @Test fun start() {
        // Set before launch so the activity starts against this server. Falls back to a local
        // address when the property is missing.
        UserPreferences(ApplicationProvider.getApplicationContext<Context>()).serverUrl =
            System.getProperty("transcript.server", "http://127.0.0.1:8765")
        ActivityScenario.launch(MainActivity::class.java)
        click("Ingresar"); show("Login")
        // Types into the first editable field. The text is empty when the property is missing.
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput(System.getProperty("transcript.password", ""))
        click("Ingresar")
        click("Transcribir Video"); show("Transcribir")
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput(System.getProperty("transcript.url", ""))
        click("Transcribir Video")
        // Ends on either the button that opens the result or any text containing "HTTP", as failed
        // requests report their status that way.
        compose.waitUntil(600_000) {
            compose.onAllNodesWithText("Abrir Detalle").fetchSemanticsNodes().isNotEmpty() ||
                compose.onAllNodesWithText("HTTP", substring = true).fetchSemanticsNodes().isNotEmpty()
        }
        show("Resultado")
        click("Proyectos"); show("Proyectos")
    }
}
