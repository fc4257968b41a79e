/*
 * Posts an optional object as JSON to the client's base URL plus endpoint and returns the parsed
 * TranscribeResponse as a Result. The blocking OkHttp call runs on the IO dispatcher. A non-2xx
 * status becomes a failure that carries the reply body, and any thrown exception is returned as a
 * failure instead of propagating.
 */
package ar.com.selnolio.transcript.data.repository

import ar.com.selnolio.transcript.data.api.ApiClient
import ar.com.selnolio.transcript.data.api.TranscribeResponse
import com.google.gson.reflect.TypeToken
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class PostTranscribeRequest(
    private val client: ApiClient,
    private val endpoint: String,
    private val bodyObj: Any?
) {
    suspend operator fun invoke(): Result<TranscribeResponse> =
            withContext(Dispatchers.IO) {
                try {
                    // The URL is built by plain concatenation, so endpoint must bring its own
                    // leading slash.
                    val url = client.baseUrl() + endpoint
                    // A null bodyObj still sends an empty JSON object, "{}".
                    val jsonStr = if (bodyObj != null) client.gson.toJson(bodyObj) else "{}"
                    val body = jsonStr.toRequestBody(client.jsonMediaType)
                    val request = Request.Builder().url(url).post(body).build()

                    val response = client.client.newCall(request).execute()
                    val respBody = response.body?.string() ?: ""

                    if (!response.isSuccessful) {
                        return@withContext Result.failure(
                                IOException("HTTP ${response.code}: $respBody")
                        )
                    }

                    val type = object : TypeToken<TranscribeResponse>() {}.type
                    Result.success(client.gson.fromJson<TranscribeResponse>(respBody, type))
                } catch (e: Exception) {
                    Result.failure(e)
                }
            }
}
