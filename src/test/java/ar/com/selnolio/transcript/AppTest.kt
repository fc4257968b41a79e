/*
 * One test a job, through MainActivity as the app starts, against a MockWebServer. The screen is
 * Robolectric's small default, so clicks go through the nodes' click actions.
 */
package ar.com.selnolio.transcript

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.performSemanticsAction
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
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * createEmptyComposeRule has no activity of its own; the composition it queries is the one
 * MainActivity sets up when fake.launch starts it.
 */
@RunWith(RobolectricTestRunner::class)
class AppTest {
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * JUnit creates a new instance for each test method, so each test gets a new FakeServer.
     */
    private val fake = FakeServer()

    /**
     * scenario is null in a test that never launched; the activity is closed before the server
     * shuts down.
     */
    @After fun stop() {
        fake.scenario?.close()
        fake.server.shutdown()
    }

    /**
     * Matches text as a substring on any node and fails the test after 10 seconds; waitFor("1
     * videos") is also satisfied by "1 videos guardados".
     */
    private fun waitFor(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    @Test fun startWithoutSessionShowsLogin() {
        fake.launch()
        waitFor("Ingresar")
        // With no password typed yet, the login button is shown but disabled.
        compose.onNodeWithText("Ingresar").assertIsNotEnabled()
    }

    @Test fun loginWithWrongPasswordShowsBannerThenRightOneOpensMainScreens() {
        fake.reply("POST /api/auth/login", """{"ok":false,"token":null,"detail":"Contraseña incorrecta"}""")
        fake.launch()
        waitFor("Ingresar")
        // The password field is found by its placeholder dots.
        compose.onNode(hasText("••••••••••••")).performTextInput("mala")
        val masked = hasSetTextAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.Password)
        compose.onNode(masked).assertExists()
        // The only clickable node inside a text field is taken to be the visibility toggle; once
        // it is clicked, no field has the Password property, so the text is shown.
        compose.onNode(hasClickAction() and hasAnyAncestor(hasSetTextAction())).performClick()
        compose.onNode(masked).assertDoesNotExist()
        compose.onNodeWithText("Ingresar").performClick()
        waitFor("Contraseña incorrecta")
        // Registering a new reply for the same route makes the next login attempt succeed.
        fake.reply("POST /api/auth/login", """{"ok":true,"token":"tok","detail":null}""")
        fake.reply("GET /api/projects", "[]")
        compose.onNodeWithText("Ingresar").performClick()
        waitFor("Proyectos")
        // The token from the successful reply is saved in preferences.
        assertEquals("tok", fake.stored().sessionToken)
    }

    /**
     * Fixture video 7 in project 3 with one segment; its text is what the copy buttons are
     * expected to put on the clipboard.
     */
    private val video = """{"id":7,"project_id":3,"title":"Charla","url":"file:///charla.txt",
        "text":"Hola mundo. Segunda frase.","status":"done","summary":null,"language":"es",
        "duration":125.0,"segments":[{"start":0.0,"end":1.0,"text":"Hola mundo."}]}"""
    private val detail = """{"id":3,"title":"Marketing","description":"d","summary":"","videos":[$video]}"""

    /**
     * Project 9 is the one the creation tests expect back; its video_count of 0 gives "0 videos".
     */
    private val podcast = """{"id":9,"title":"Podcast","description":"Entrevistas","video_count":0}"""
    private val marketing = """{"id":3,"title":"Marketing","description":"d","video_count":1}"""

    /**
     * Starts with a stored token, so the app checks it instead of showing login; "Transcribir
     * Video" means the main screens are up. Replies for the projects list and project 3 are queued
     * before launch.
     */
    private fun signedIn(projects: String = "[$marketing]") {
        fake.reply("GET /api/auth/check", """{"authenticated":true}""")
        fake.reply("GET /api/projects", projects)
        fake.reply("GET /api/projects/3", detail)
        fake.launch("tok")
        waitFor("Transcribir Video")
    }

    /**
     * Exact match, unlike waitFor, so a longer text that contains this one does not keep the test
     * waiting.
     */
    private fun waitGone(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty()
    }
    private fun click(text: String) {
        waitFor(text)
        // onFirst picks one node when several clickable nodes carry the same text.
        compose.onAllNodes(hasText(text) and hasClickAction()).onFirst().performSemanticsAction(SemanticsActions.OnClick)
    }
    private fun clickIcon(description: String) = compose.onNode(hasContentDescription(description)).performClick()
    /**
     * The i-th text replaces the i-th editable field inside the dialog, so texts go in the
     * dialog's field order: title, then description.
     */
    private fun typeInDialog(vararg texts: String) = texts.forEachIndexed { i, text ->
        compose.onAllNodes(hasSetTextAction() and hasAnyAncestor(isDialog()))[i].performTextReplacement(text)
    }
    /**
     * Assumes exactly one scrollable container is on screen; onNode fails otherwise.
     */
    private fun scrollTo(text: String) = compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text))
    private fun body(route: String) = fake.request(route).body.readUtf8()
    /**
     * Fails the test through !! when nothing has been copied.
     */
    private fun clipboard() = ApplicationProvider.getApplicationContext<Context>()
        .getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString()
    /**
     * Compares method and path, query included, for requests whose effect the screen does not
     * show.
     */
    private fun waitForRequest(route: String) = compose.waitUntil(10_000) {
        fake.requests.any { "${it.method} ${it.path}" == route }
    }

    @Test fun storedTokenIsCheckedAndOpensMainScreensWithIt() {
        signedIn()
        // The interceptor sends the stored token as a Bearer header on the check request.
        assertEquals("Bearer tok", fake.request("GET /api/auth/check").getHeader("Authorization"))
    }

    @Test fun bottomBarOpensEachSection() {
        signedIn()
        // Each section is recognised by a heading that only its screen shows.
        click("Buscar"); waitFor("Búsqueda Global")
        click("Proyectos"); waitFor("Organiza y agrupa")
        click("Ajustes"); waitFor("Servidor de Transcripción")
        click("Transcribir"); waitFor("Nueva Transcripción")
    }

    @Test fun transcribeALinkIntoANewProjectThenCopyAndOpenTheVideo() {
        signedIn()
        click("+ Proyecto"); waitFor("Crear Nuevo Proyecto")
        // Leading and trailing blanks are typed on purpose; the body asserted below has the title
        // trimmed.
        typeInDialog(" Podcast ", "Entrevistas")
        fake.reply("POST /api/projects", podcast)
        // The list reply is replaced before creating, so the reload after creation shows Podcast.
        fake.reply("GET /api/projects", "[$marketing,$podcast]")
        click("Crear")
        waitGone("Crear Nuevo Proyecto"); waitFor("Podcast")
        assertEquals("""{"title":"Podcast","description":"Entrevistas"}""", body("POST /api/projects"))
        fake.reply("POST /api/transcribe", """{"video":$video,"title":"Charla","text":"Hola mundo. Segunda frase.",
            "language":"es","duration":125.0,"segments":[]}""")
        // The first editable field on the transcribe screen is the link.
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("file:///charla.txt")
        click("Transcribir Video")
        waitFor("Copiar Texto")
        // No language key is sent, and project_id 9 is the project just created.
        assertEquals("""{"url":"file:///charla.txt","project_id":9}""", body("POST /api/transcribe"))
        click("Copiar Texto")
        assertEquals("Hola mundo. Segunda frase.", clipboard())
        click("Abrir Detalle")
        waitFor("ID: 7")
    }

    @Test fun projectsScreenCreatesAProjectThatOpens() {
        signedIn()
        click("Proyectos"); waitFor("1 videos")
        clickIcon("Crear proyecto"); waitFor("Nuevo Proyecto")
        typeInDialog("Podcast", "Entrevistas")
        fake.reply("POST /api/projects", podcast)
        fake.reply("GET /api/projects", "[$marketing,$podcast]")
        fake.reply("GET /api/projects/9", """{"id":9,"title":"Podcast","description":"Entrevistas","summary":"","videos":[]}""")
        click("Crear")
        waitFor("0 videos")
        assertEquals("""{"title":"Podcast","description":"Entrevistas"}""", body("POST /api/projects"))
        click("Podcast"); waitFor("Videos en este proyecto")
    }

    @Test fun projectDetailSummarizesCopiesAndDeletes() {
        signedIn()
        // The detail line "1 videos guardados" reflects the one video in the detail fixture.
        click("Proyectos"); waitFor("1 videos"); click("Marketing"); waitFor("1 videos guardados")
        fake.reply("POST /api/summarize", """{"summary":"Resumen del proyecto."}""")
        click("Resumen IA")
        waitFor("Resumen del proyecto.")
        clickIcon("Copiar")
        assertEquals("Resumen del proyecto.", clipboard())
        clickIcon("Editar"); waitFor("Editar Proyecto")
        // Only the title field is replaced; the description keeps "d", as the PUT body shows.
        typeInDialog("Finanzas")
        fake.reply("PUT /api/projects/3", """{"id":3,"title":"Finanzas","description":"d","video_count":1}""")
        click("Guardar")
        waitGone("Editar Proyecto")
        assertEquals("""{"title":"Finanzas","description":"d"}""", body("PUT /api/projects/3"))
        fake.reply("DELETE /api/projects/3", """{"ok":true}""")
        clickIcon("Eliminar")
        // Once the dialog is open, several nodes carry "Eliminar"; the last one is clicked.
        compose.onAllNodesWithText("Eliminar").onLast().performClick()
        // Nothing on screen is checked after deleting; the test ends when the DELETE request
        // arrives.
        waitForRequest("DELETE /api/projects/3")
    }

    @Test fun videoDetailSummarizesRetitlesMovesAndDeletes() {
        // Ventas, id 5, is added as the target for the move.
        signedIn("""[$marketing,{"id":5,"title":"Ventas","description":"","video_count":0}]""")
        click("Proyectos"); waitFor("Ventas"); click("Marketing"); waitFor("Charla"); click("Charla")
        waitFor("ID: 7")
        // The tab may be off the small screen, so it is scrolled into view before the click.
        scrollTo("Segmentos (1)"); click("Segmentos (1)"); waitFor("Hola mundo.")
        click("Transcripción Completa")
        scrollTo("Copiar"); click("Copiar")
        assertEquals("Hola mundo. Segunda frase.", clipboard())
        fake.reply("POST /api/summarize", """{"summary":"Un saludo."}""")
        scrollTo("Resumir con IA"); click("Resumir con IA"); waitFor("Un saludo.")
        fake.reply("POST /api/videos/7/generate-title", """{"title":"Saludo"}""")
        click("Título IA"); waitFor("Saludo")
        fake.reply("PUT /api/projects/3/videos/7", """{"ok":true}""")
        clickIcon("Editar Título"); typeInDialog("Bienvenida"); click("Guardar")
        waitForRequest("PUT /api/projects/3/videos/7")
        assertEquals("""{"title":"Bienvenida"}""", body("PUT /api/projects/3/videos/7"))
        scrollTo("Mover a Proyecto"); click("Mover a Proyecto")
        // Two clicks in turn; the body checked below shows that Ventas' id 5 is what gets sent.
        click("Sin Proyecto"); click("Ventas")
        // The move reply is queued only now, just before the request that needs it.
        fake.reply("POST /api/videos/7/move", video)
        click("Mover")
        waitForRequest("POST /api/videos/7/move")
        assertEquals("""{"target_project_id":5}""", body("POST /api/videos/7/move"))
        click("Charla"); waitFor("ID: 7")
        fake.reply("DELETE /api/projects/3/videos/7", """{"ok":true}""")
        clickIcon("Eliminar Video")
        click("Eliminar")
        waitForRequest("DELETE /api/projects/3/videos/7")
    }

    @Test fun searchFromTwoCharactersShowsResultsThatOpenTheVideo() {
        signedIn()
        click("Buscar"); waitFor("Búsqueda Global")
        // The reply is keyed by path and query, so it answers only the search for "mu".
        fake.reply("GET /api/search?q=mu", """[{"video_id":7,"project_id":3,"video_title":"Charla",
            "project_title":"Marketing","snippet":"Hola mundo"}]""")
        val field = compose.onNode(hasSetTextAction())
        field.performTextInput("m")
        field.performTextInput("u")
        waitFor("Hola mundo")
        // Exactly one search request shows that typing "m" alone sent none.
        assertEquals(1, fake.requests.count { it.path!!.startsWith("/api/search") })
        click("Charla"); waitFor("ID: 7")
    }

    @Test fun settingsSavesTheServerAndLogsOut() {
        signedIn()
        click("Ajustes"); waitFor("Guardar Servidor")
        val url = fake.server.url("/api2").toString()
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextReplacement(url)
        click("Guardar Servidor")
        // Saving shows nothing to wait for, so the test waits for idle before reading preferences.
        compose.waitForIdle()
        assertEquals(url, fake.stored().serverUrl)
        // The stored URL is set back to the server root so that the logout request hits a route
        // the fake answers.
        fake.stored().serverUrl = fake.server.url("/").toString()
        fake.reply("POST /api/auth/logout", """{"ok":true}""")
        click("Cerrar Sesión")
        // Salir confirms the logout, and the login screen then returns.
        click("Salir")
        waitFor("Ingresar")
    }
}
