/*
 * The server URL, session token and saved password, kept across starts in SharedPreferences.
 */
package ar.com.selnolio.transcript.data.preferences

import android.content.Context
import android.content.SharedPreferences

class UserPreferences(private val store: SharedPreferences) {
    constructor(context: Context) : this(context.getSharedPreferences("transcript_prefs", Context.MODE_PRIVATE))

    var serverUrl: String
        get() = store.getString("server_url", null) ?: ""
        set(value) = store.edit().putString("server_url", value).apply()

    var sessionToken: String?
        get() = store.getString("session_token", null)
        set(value) = store.edit().putString("session_token", value).apply()

    var savedPassword: String?
        get() = store.getString("saved_password", null)
        set(value) = store.edit().putString("saved_password", value).apply()

    fun clearSession() {
        store.edit().remove("session_token").remove("saved_password").apply()
    }

    /** The same store with serverUrl set, so a copy writes through to the stored settings. */
    fun copy(serverUrl: String = this.serverUrl): UserPreferences =
        UserPreferences(store).also { it.serverUrl = serverUrl }
}
