/*
 * Test helper: a MockWebServer answering "METHOD /path" with the JSON a test sets, and a start of
 * MainActivity pointed at it, the way a user's server URL setting would.
 */
package ar.com.selnolio.transcript

import android.content.Context
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import ar.com.selnolio.transcript.data.preferences.UserPreferences
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

class FakeServer {
    // Both are shared between the test and the server's thread.
    val replies = ConcurrentHashMap<String, Pair<Int, String>>()
    val requests = CopyOnWriteArrayList<RecordedRequest>()
    val delays = ConcurrentHashMap<String, Long>()
    val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests += request
                val route = "${request.method} ${request.path}"
                val (code, body) = replies[route] ?: (404 to "{\"detail\":\"No encontrado\"}")
                return MockResponse().setResponseCode(code).setBody(body).setHeadersDelay(delays[route] ?: 0, TimeUnit.MILLISECONDS)
            }
        }
        start()
    }

    fun reply(route: String, body: String, code: Int = 200) { replies[route] = code to body }

    fun request(route: String) = requests.last { "${it.method} ${it.path}" == route }

    fun stored() = UserPreferences(ApplicationProvider.getApplicationContext<Context>())

    fun preferences(token: String? = null) =
        stored().also {
            it.serverUrl = server.url("/").toString()
            it.sessionToken = token
        }

    var scenario: ActivityScenario<MainActivity>? = null

    fun launch(token: String? = null) {
        preferences(token)
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }
}
