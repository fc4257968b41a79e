/*
 * Sends a bodiless DELETE to the client's base URL plus endpoint on the IO dispatcher and parses a
 * successful reply as SimpleOkResponse. Any thrown exception is returned as a failed Result.
 * Performs a bodiless DELETE against the base URL plus endpoint and returns a Result holding the
 * parsed SimpleOkResponse. A non-success status and any thrown exception both become failures.
 */
package ar.com.selnolio.transcript.data.repository

import ar.com.selnolio.transcript.data.api.ApiClient
import ar.com.selnolio.transcript.data.api.SimpleOkResponse
import com.google.gson.reflect.TypeToken
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request

class DeleteSimpleOkRequest(private val client: ApiClient, private val endpoint: String) {
    suspend operator fun invoke(): Result<SimpleOkResponse> = withContext(Dispatchers.IO) {
        try {
            val url = client.baseUrl() + endpoint
            // OkHttp's delete() with no argument sends the DELETE without a request body.
            val request = Request.Builder().url(url).delete().build()
            // execute() blocks until the reply arrives, which is why the body runs on
            // Dispatchers.IO.
            val response = client.client.newCall(request).execute()
            // The whole reply body is read before the status check so a failure can include it.
            val respBody = response.body?.string() ?: ""
            // A non-2xx reply, for example 404, fails with "HTTP 404: " plus the body text.
            if (!response.isSuccessful) return@withContext Result.failure(IOException("HTTP ${response.code}: $respBody"))
            val type = object : TypeToken<SimpleOkResponse>() {}.type
            Result.success(client.gson.fromJson<SimpleOkResponse>(respBody, type))
        } catch (e: Exception) { Result.failure(e) }
    }
}
