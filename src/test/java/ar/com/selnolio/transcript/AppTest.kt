/*
 * One test a job, through MainActivity as the app starts, against a MockWebServer.
 */
package ar.com.selnolio.transcript

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.assertIsNotEnabled
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val fake = FakeServer()

    @After fun stop() = fake.server.shutdown()

    private fun waitFor(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    @Test fun startWithoutSessionShowsLogin() {
        fake.launch()
        waitFor("Ingresar")
        compose.onNodeWithText("Ingresar").assertIsNotEnabled()
    }

    @Test fun loginWithWrongPasswordShowsBannerThenRightOneOpensMainScreens() {
        fake.reply("POST /api/auth/login", """{"ok":false,"token":null,"detail":"Contraseña incorrecta"}""")
        fake.launch()
        waitFor("Ingresar")
        compose.onNode(hasText("••••••••••••")).performTextInput("mala")
        compose.onNodeWithText("Ingresar").performClick()
        waitFor("Contraseña incorrecta")
        fake.reply("POST /api/auth/login", """{"ok":true,"token":"tok","detail":null}""")
        fake.reply("GET /api/projects", "[]")
        compose.onNodeWithText("Ingresar").performClick()
        waitFor("Proyectos")
        assertEquals("tok", fake.preferences("tok").sessionToken)
    }
}
