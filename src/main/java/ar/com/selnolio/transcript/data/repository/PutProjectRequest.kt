/*
 * Sends a PUT with an optional object as JSON to the client's base URL plus endpoint and parses a
 * successful reply into a Project, returning every outcome as a Result. The work runs on the IO
 * dispatcher because the OkHttp call blocks.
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

class PutProjectRequest(private val client: ApiClient, private val endpoint: String, private val bodyObj: Any?) {
    suspend operator fun invoke(): Result<Project> = withContext(Dispatchers.IO) {
        try {
            val url = client.baseUrl() + endpoint
            // A null bodyObj sends "{}", so the PUT always has a JSON body.
            val jsonStr = if (bodyObj != null) client.gson.toJson(bodyObj) else "{}"
            val body = jsonStr.toRequestBody(client.jsonMediaType)
            val request = Request.Builder().url(url).put(body).build()
            
            val response = client.client.newCall(request).execute()
            val respBody = response.body?.string() ?: ""
            
            if (!response.isSuccessful) {
                // A non-2xx status, such as 409, yields the failure message "HTTP 409: " followed
                // by the raw reply text.
                return@withContext Result.failure(IOException("HTTP ${response.code}: $respBody"))
            }
            
            val type = object : TypeToken<Project>() {}.type
            Result.success(client.gson.fromJson<Project>(respBody, type))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
