/*
 * HTTP access to the transcription server at the URL in UserPreferences. Every request carries
 * the stored session token as a Bearer header; get, post, put and delete send JSON on the IO
 * dispatcher and return the parsed reply, a non-2xx status (as "HTTP code: body") or any thrown
 * exception as a Result.
 */
package ar.com.selnolio.transcript.data.api

import ar.com.selnolio.transcript.data.preferences.UserPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.IOException
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class ApiClient(private val preferences: UserPreferences) {
    val gson = Gson()
    val jsonMediaType = "application/json; charset=utf-8".toMediaType()

    // Transcription downloads and processes a whole video before replying, hence the long read
    // timeout.
    val client: OkHttpClient = OkHttpClient.Builder()
        .readTimeout(10, TimeUnit.MINUTES)
        .addInterceptor { chain ->
            val token = preferences.sessionToken
            val request = chain.request()
            chain.proceed(
                if (token.isNullOrBlank()) request
                else request.newBuilder().header("Authorization", "Bearer $token").build()
            )
        }
        .build()

    fun baseUrl(): String = preferences.serverUrl.trim().trimEnd('/')

    suspend inline fun <reified T> get(endpoint: String): Result<T> =
        send(endpoint, "GET", null, object : TypeToken<T>() {}.type)

    suspend inline fun <reified T> post(endpoint: String, body: Any?): Result<T> =
        send(endpoint, "POST", body ?: Any(), object : TypeToken<T>() {}.type)

    suspend inline fun <reified T> put(endpoint: String, body: Any?): Result<T> =
        send(endpoint, "PUT", body ?: Any(), object : TypeToken<T>() {}.type)

    suspend inline fun <reified T> delete(endpoint: String): Result<T> =
        send(endpoint, "DELETE", null, object : TypeToken<T>() {}.type)

    @PublishedApi
    internal suspend fun <T> send(endpoint: String, method: String, bodyObj: Any?, type: Type): Result<T> =
        withContext(Dispatchers.IO) {
            try {
                val body = bodyObj?.let { gson.toJson(it).toRequestBody(jsonMediaType) }
                val request = Request.Builder().url(baseUrl() + endpoint).method(method, body).build()
                client.newCall(request).execute().use { response ->
                    val respBody = response.body?.string() ?: ""
                    if (!response.isSuccessful) throw IOException("HTTP ${response.code}: $respBody")
                    Result.success(gson.fromJson<T>(respBody, type))
                }
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
}
