/*
 * The API layer (job 10) and the rules the screens rest on: error replies into Result, the
 * startup branches, the blank-URL rule, and the search rules: the length, and that only the
 * latest query's reply is shown.
 */
package ar.com.selnolio.transcript

import android.os.Looper
import ar.com.selnolio.transcript.data.api.ApiClient
import ar.com.selnolio.transcript.data.repository.TranscriptRepository
import ar.com.selnolio.transcript.viewmodel.SearchUiState
import ar.com.selnolio.transcript.viewmodel.TranscriptViewModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Tests the API layer against a local fake server, checking that replies and HTTP errors become
 * Result values and that the token travels with every call. It also checks the startup branches,
 * the blank-URL rule, the short-search rule, and that only the latest query's results are shown.
 * Each test builds its repository or view model from preferences aimed at that server. State
 * changes posted to the main looper are driven by hand with Robolectric's shadow looper.
 */
@RunWith(RobolectricTestRunner::class)
class RulesTest {
    /**
     * Starts a fresh server with its own port for each test instance.
     */
    private val fake = FakeServer()

    @After fun stop() = fake.server.shutdown()

    /**
     * Default token "tok" is why the Authorization header checked below reads "Bearer tok".
     */
    private fun repository(token: String? = "tok") = fake.preferences(token).let { TranscriptRepository(ApiClient(it), it) }

    /**
     * The view model and its repository share one preferences object, so a token the repository
     * clears is also gone for the view model.
     */
    private fun viewModel(token: String? = "tok") = fake.preferences(token).let { TranscriptViewModel(TranscriptRepository(ApiClient(it), it), it) }

    /**
     * Polls for about 5 seconds: 500 rounds with a 10 ms sleep. Each round runs the main looper's
     * pending work first, so posted state updates land before the check.
     */
    private fun until(condition: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("condition not met")
    }

    @Test fun everyCallCarriesTheTokenAndParsesTheReply() = runBlocking {
        fake.reply("GET /api/projects/3/combined-text", """{"text":"Todo el texto"}""")
        // Routes match the recorded path exactly, so the space in "hola mundo" must appear as "+"
        // and the parameter order must match. Otherwise the server answers 404.
        fake.reply("GET /api/search?q=hola+mundo&project_id=3", """[{"video_id":7,"project_id":3,"snippet":"hola mundo"}]""")
        val repo = repository()
        assertEquals("Todo el texto", repo.getCombinedText(3).getOrThrow().text)
        assertEquals(7, repo.search("hola mundo", 3).getOrThrow().single().videoId)
        assertEquals("Bearer tok", fake.request("GET /api/projects/3/combined-text").getHeader("Authorization"))
    }

    @Test fun httpErrorsAndNoServerBecomeFailures() = runBlocking {
        fake.reply("POST /api/transcribe", """{"detail":"No se pudo leer el enlace"}""", 400)
        // The error body's detail must appear in the failure message next to the status code.
        val failure = repository().transcribe("file:///nada", null, null).exceptionOrNull()!!
        assertTrue(failure.message!!.contains("HTTP 400") && failure.message!!.contains("No se pudo leer"))
        fake.server.shutdown()
        // Once the server is shut down nothing listens on the port, so the call fails inside the
        // Result instead of throwing.
        assertTrue(repository().getProjects().isFailure)
    }

    @Test fun loginStoresTokenAndPasswordAndLogoutClearsThem() = runBlocking {
        fake.reply("POST /api/auth/login", """{"ok":true,"token":"nuevo","detail":null}""")
        fake.reply("POST /api/auth/logout", """{"ok":true}""")
        val repo = repository(null)
        repo.login("secreto")
        // A separate preferences instance reads back what the repository wrote.
        val prefs = fake.stored()
        assertEquals("nuevo", prefs.sessionToken)
        assertEquals("secreto", prefs.savedPassword)
        repo.logout()
        assertNull(prefs.sessionToken)
        assertNull(prefs.savedPassword)
    }

    @Test fun startupBranches() {
        fake.reply("GET /api/auth/check", """{"authenticated":false}""")
        val rejected = viewModel("viejo")
        until { rejected.authState.value.let { !it.isLoading && !it.isAuthenticated } }
        // A rejected check clears the stored token.
        assertNull(fake.stored().sessionToken)

        fake.server.shutdown()
        val offline = viewModel("tok")
        // With no server, startup ends with an error message and not signed in.
        until { offline.authState.value.errorMessage != null }
        assertFalse(offline.authState.value.isAuthenticated)
    }

    @Test fun blankUrlAndShortSearchNeverReachTheServer() {
        val vm = viewModel(null)
        vm.onUrlChanged("   ")
        vm.transcribeCurrentUrl()
        // The error is set at once, without running the looper.
        assertEquals("Ingresa o pega un enlace de video válido", vm.transcribeState.value.errorMessage)
        vm.onSearchQueryChanged(" a ")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(fake.requests.none { it.path!!.startsWith("/api/transcribe") || it.path!!.startsWith("/api/search") })
    }

    /**
     * The "mu" reply is held back 500 ms, so it arrives after the query has already changed.
     */
    @Test fun aSlowerEarlierSearchNeitherComesBackAfterClearingNorReplacesTheLatestResults() {
        val vm = viewModel(null)
        fake.reply("GET /api/search?q=mu", """[{"video_id":1,"project_id":3,"snippet":"mu"}]""")
        fake.delays["GET /api/search?q=mu"] = 500
        fake.reply("GET /api/search?q=mun", """[{"video_id":2,"project_id":3,"snippet":"mundo"}]""")
        fun typeMuThen(next: String) {
            vm.onSearchQueryChanged("mu")
            shadowOf(Looper.getMainLooper()).idle()
            vm.onSearchQueryChanged(next)
            // Sleeping 1200 ms lets the delayed "mu" reply arrive before the looper runs, so a
            // stale result would show up here.
            Thread.sleep(1200)
            shadowOf(Looper.getMainLooper()).idle()
        }
        typeMuThen("")
        // After clearing, the state must equal a default SearchUiState.
        assertEquals(SearchUiState(), vm.searchState.value)
        typeMuThen("mun")
        until { !vm.searchState.value.isSearching }
        assertEquals(2, vm.searchState.value.results.single().videoId)
    }
}
