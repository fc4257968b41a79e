/*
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

class DeleteSimpleOkRequest2(private val client: ApiClient, private val endpoint: String) {
    suspend operator fun invoke(): Result<SimpleOkResponse> = withContext(Dispatchers.IO) {
        try {
            val url = client.baseUrl() + endpoint
            val request = Request.Builder().url(url).delete().build()
            // execute() blocks until the reply arrives, which is why the body runs on
            // Dispatchers.IO.
            val response = client.client.newCall(request).execute()
            val respBody = response.body?.string() ?: ""
            // The whole reply body is read before the status check so a failure can include it.
            if (!response.isSuccessful) return@withContext Result.failure(IOException("HTTP ${response.code}: $respBody"))
            val type = object : TypeToken<SimpleOkResponse>() {}.type
            Result.success(client.gson.fromJson<SimpleOkResponse>(respBody, type))
        } catch (e: Exception) { Result.failure(e) }
    }
}
