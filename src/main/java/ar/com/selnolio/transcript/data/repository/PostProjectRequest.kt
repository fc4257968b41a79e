/*
 * Creates by POSTing an optional object as JSON to the base URL plus endpoint, parsing a
 * successful reply into a Project inside a Result. The blocking OkHttp execute runs on the IO
 * dispatcher.
 */
package ar.com.selnolio.transcript.data.repository

import ar.com.selnolio.transcript.data.api.ApiClient
import ar.com.selnolio.transcript.data.api.Project
import com.google.gson.reflect.TypeToken
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class PostProjectRequest(private val client: ApiClient, private val endpoint: String, private val bodyObj: Any?) {
    suspend operator fun invoke(): Result<Project> = withContext(Dispatchers.IO) {
        try {
            val url = client.baseUrl() + endpoint
            // Without a body object the request still posts "{}" with the client's JSON media
            // type.
            val jsonStr = if (bodyObj != null) client.gson.toJson(bodyObj) else "{}"
            val body = jsonStr.toRequestBody(client.jsonMediaType)
            val request = Request.Builder().url(url).post(body).build()
            
            val response = client.client.newCall(request).execute()
            val respBody = response.body?.string() ?: ""
            
            if (!response.isSuccessful) {
                return@withContext Result.failure(IOException("HTTP ${response.code}: $respBody"))
            }
            
            val type = object : TypeToken<Project>() {}.type
            Result.success(client.gson.fromJson<Project>(respBody, type))
        } catch (e: Exception) {
            // Network, serialization and parse errors all end up here as a failed Result instead
            // of being thrown.
            Result.failure(e)
        }
    }
}
