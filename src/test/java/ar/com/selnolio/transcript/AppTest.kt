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
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import ar.com.selnolio.transcript.data.preferences.UserPreferences
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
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
        assertEquals("tok", stored().sessionToken)
    }

    private val video = """{"id":7,"project_id":3,"title":"Charla","url":"file:///charla.txt",
        "text":"Hola mundo. Segunda frase.","status":"done","summary":null,"language":"es",
        "duration":125.0,"segments":[{"start":0.0,"end":1.0,"text":"Hola mundo."}]}"""
    private val detail = """{"id":3,"title":"Marketing","description":"d","summary":"","videos":[$video]}"""

    private fun signedIn() {
        fake.reply("GET /api/auth/check", """{"authenticated":true}""")
        fake.reply("GET /api/projects", """[{"id":3,"title":"Marketing","description":"d","video_count":1}]""")
        fake.reply("GET /api/projects/3", detail)
        fake.launch("tok")
        waitFor("Transcribir Video")
    }

    private fun stored() = UserPreferences(ApplicationProvider.getApplicationContext<Context>())
    private fun waitGone(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty()
    }
    private fun click(text: String) {
        waitFor(text)
        compose.onAllNodesWithText(text).onFirst().performClick()
    }
    private fun clickIcon(description: String) = compose.onNode(hasContentDescription(description)).performClick()
    private fun clipboard() = ApplicationProvider.getApplicationContext<Context>()
        .getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString()
    private fun waitForRequest(route: String) = compose.waitUntil(10_000) {
        fake.requests.any { "${it.method} ${it.path}" == route }
    }

    @Test fun storedTokenIsCheckedAndOpensMainScreensWithIt() {
        signedIn()
        assertEquals("Bearer tok", fake.request("GET /api/auth/check").getHeader("Authorization"))
    }

    @Test fun bottomBarOpensEachSection() {
        signedIn()
        click("Buscar"); waitFor("Búsqueda Global")
        click("Proyectos"); waitFor("Organiza y agrupa")
        click("Ajustes"); waitFor("Servidor de Transcripción")
        click("Transcribir"); waitFor("Nueva Transcripción")
    }

    @Test fun transcribeALinkThenCopyAndOpenTheVideo() {
        signedIn()
        fake.reply("POST /api/transcribe", """{"video":$video,"title":"Charla","text":"Hola mundo. Segunda frase.",
            "language":"es","duration":125.0,"segments":[]}""")
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("file:///charla.txt")
        click("Transcribir Video")
        waitFor("Copiar Texto")
        click("Copiar Texto")
        assertEquals("Hola mundo. Segunda frase.", clipboard())
        click("Abrir Detalle")
        waitFor("ID: 7")
    }

    @Test fun projectsListShowsCountsAndOpensAProject() {
        signedIn()
        click("Proyectos"); waitFor("1 videos")
        click("Marketing"); waitFor("Videos en este proyecto")
    }

    @Test fun projectDetailSummarizesCopiesAndDeletes() {
        signedIn()
        click("Proyectos"); waitFor("1 videos"); click("Marketing"); waitFor("1 videos guardados")
        fake.reply("POST /api/summarize", """{"summary":"Resumen del proyecto."}""")
        click("Resumen IA")
        waitFor("Resumen del proyecto.")
        clickIcon("Copiar")
        assertEquals("Resumen del proyecto.", clipboard())
        fake.reply("DELETE /api/projects/3", """{"ok":true}""")
        clickIcon("Eliminar")
        compose.onAllNodesWithText("Eliminar").onLast().performClick()
        waitForRequest("DELETE /api/projects/3")
    }

    @Test fun videoDetailSummarizesRetitlesAndDeletes() {
        signedIn()
        click("Proyectos"); waitFor("1 videos"); click("Marketing"); waitFor("Charla"); click("Charla")
        waitFor("ID: 7")
        click("Segmentos (1)"); waitFor("Hola mundo.")
        click("Transcripción Completa")
        click("Copiar")
        assertEquals("Hola mundo. Segunda frase.", clipboard())
        fake.reply("POST /api/summarize", """{"summary":"Un saludo."}""")
        click("Resumir con IA"); waitFor("Un saludo.")
        fake.reply("POST /api/videos/7/generate-title", """{"title":"Saludo"}""")
        click("Título IA"); waitFor("Saludo")
        fake.reply("DELETE /api/projects/3/videos/7", """{"ok":true}""")
        clickIcon("Eliminar Video")
        click("Eliminar")
        waitForRequest("DELETE /api/projects/3/videos/7")
    }

    @Test fun searchFromTwoCharactersShowsResultsThatOpenTheVideo() {
        signedIn()
        click("Buscar"); waitFor("Búsqueda Global")
        fake.reply("GET /api/search?q=mu", """[{"video_id":7,"project_id":3,"video_title":"Charla",
            "project_title":"Marketing","snippet":"Hola mundo"}]""")
        val field = compose.onNode(hasSetTextAction())
        field.performTextInput("m")
        field.performTextInput("u")
        waitFor("Hola mundo")
        assertEquals(1, fake.requests.count { it.path!!.startsWith("/api/search") })
        click("Charla"); waitFor("ID: 7")
    }

    @Test fun settingsSavesTheServerAndLogsOut() {
        signedIn()
        click("Ajustes"); waitFor("Guardar Servidor")
        val url = fake.server.url("/api2").toString()
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextReplacement(url)
        click("Guardar Servidor")
        compose.waitForIdle()
        assertEquals(url, stored().serverUrl)
        stored().serverUrl = fake.server.url("/").toString()
        fake.reply("POST /api/auth/logout", """{"ok":true}""")
        click("Cerrar Sesión")
        click("Salir")
        waitFor("Ingresar")
    }
}
