/*
 * Issues a JSON PUT to the base URL plus endpoint and maps the reply to a SimpleOkResponse wrapped
 * in a Result. Serialization, the blocking call and parsing all happen inside one try on the IO
 * dispatcher, so callers get a failed Result rather than an exception.
 */
package ar.com.selnolio.transcript.data.repository

import ar.com.selnolio.transcript.data.api.ApiClient
import ar.com.selnolio.transcript.data.api.SimpleOkResponse
import com.google.gson.reflect.TypeToken
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class PutSimpleOkRequest(private val client: ApiClient, private val endpoint: String, private val bodyObj: Any?) {
    suspend operator fun invoke(): Result<SimpleOkResponse> = withContext(Dispatchers.IO) {
        try {
            val url = client.baseUrl() + endpoint
            val jsonStr = if (bodyObj != null) client.gson.toJson(bodyObj) else "{}"
            val body = jsonStr.toRequestBody(client.jsonMediaType)
            val request = Request.Builder().url(url).put(body).build()
            
            val response = client.client.newCall(request).execute()
            // A missing body reads as an empty string, which is also what a failure message then
            // carries.
            val respBody = response.body?.string() ?: ""
            
            if (!response.isSuccessful) {
                return@withContext Result.failure(IOException("HTTP ${response.code}: $respBody"))
            }
            
            // The anonymous TypeToken subclass keeps SimpleOkResponse as Gson's target type.
            val type = object : TypeToken<SimpleOkResponse>() {}.type
            Result.success(client.gson.fromJson<SimpleOkResponse>(respBody, type))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
