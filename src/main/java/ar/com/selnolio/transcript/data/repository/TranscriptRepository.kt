/*
 * Exposes one suspend call per server endpoint for auth, transcription, projects, videos,
 * summaries and search, and returns the ApiClient Result unchanged. Only login and logout also
 * touch UserPreferences: login stores the token and password, and logout clears the session. Every
 * other call is a direct pass-through built from a path with the ids in it and an optional request
 * body.
 */
package ar.com.selnolio.transcript.data.repository

import ar.com.selnolio.transcript.data.api.ApiClient
import ar.com.selnolio.transcript.data.api.AuthCheckResponse
import ar.com.selnolio.transcript.data.api.CombinedTextResponse
import ar.com.selnolio.transcript.data.api.GenerateTitleResponse
import ar.com.selnolio.transcript.data.api.LoginRequest
import ar.com.selnolio.transcript.data.api.LoginResponse
import ar.com.selnolio.transcript.data.api.MoveVideoRequest
import ar.com.selnolio.transcript.data.api.Project
import ar.com.selnolio.transcript.data.api.ProjectCreateRequest
import ar.com.selnolio.transcript.data.api.ProjectDetail
import ar.com.selnolio.transcript.data.api.ProjectUpdateRequest
import ar.com.selnolio.transcript.data.api.SearchResultItem
import ar.com.selnolio.transcript.data.api.SimpleOkResponse
import ar.com.selnolio.transcript.data.api.SummarizeRequest
import ar.com.selnolio.transcript.data.api.SummarizeResponse
import ar.com.selnolio.transcript.data.api.TranscribeRequest
import ar.com.selnolio.transcript.data.api.TranscribeResponse
import ar.com.selnolio.transcript.data.api.UpdateVideoTitleRequest
import ar.com.selnolio.transcript.data.api.Video
import ar.com.selnolio.transcript.data.preferences.UserPreferences
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

class TranscriptRepository(
    private val api: ApiClient,
    private val prefs: UserPreferences
) {
    suspend fun login(password: String): Result<LoginResponse> {
        val res = api.post<LoginResponse>("/api/auth/login", LoginRequest(password))
        // The Result is returned unchanged whatever happens. A failed request leaves any
        // previously stored token and password in place.
        if (res.isSuccess) {
            // Remember the session and password only when the server handed out a token
            res.getOrNull()?.token?.let {
                prefs.sessionToken = it
                prefs.savedPassword = password
            }
        }
        return res
    }

    suspend fun checkAuth(): Result<AuthCheckResponse> =
        api.get<AuthCheckResponse>("/api/auth/check")

    /**
     * The local session is cleared after the request finishes, whether it succeeded or not. A
     * failed or offline logout therefore still signs the user out on the device, and the server's
     * error is still returned to the caller.
     */
    suspend fun logout(): Result<SimpleOkResponse> {
        val res = api.post<SimpleOkResponse>("/api/auth/logout", null)
        prefs.clearSession()
        return res
    }

    /**
     * A null projectId is passed into TranscribeRequest as it is.
     */
    suspend fun transcribe(url: String, language: String?, projectId: Int?): Result<TranscribeResponse> =
        api.post<TranscribeResponse>("/api/transcribe", TranscribeRequest(url, language, projectId))

    suspend fun getProjects(): Result<List<Project>> =
        api.get<List<Project>>("/api/projects")

    suspend fun getProject(projectId: Int): Result<ProjectDetail> =
        api.get<ProjectDetail>("/api/projects/$projectId")

    /**
     * The description defaults to an empty string, so it is sent as "" and is never left out of
     * the body.
     */
    suspend fun createProject(title: String, description: String = ""): Result<Project> =
        api.post<Project>("/api/projects", ProjectCreateRequest(title, description))

    /**
     * An empty description is still sent as "" when none is given.
     */
    suspend fun updateProject(projectId: Int, title: String, description: String = ""): Result<Project> =
        api.put<Project>("/api/projects/$projectId", ProjectUpdateRequest(title, description))

    suspend fun deleteProject(projectId: Int): Result<SimpleOkResponse> =
        api.delete<SimpleOkResponse>("/api/projects/$projectId")

    suspend fun getCombinedText(projectId: Int): Result<CombinedTextResponse> =
        api.get<CombinedTextResponse>("/api/projects/$projectId/combined-text")

    /**
     * Both summarize calls post to the same endpoint and set only one of videoId or projectId by
     * name. The other field keeps SummarizeRequest's default.
     */
    suspend fun summarizeVideo(videoId: Int, title: String = ""): Result<SummarizeResponse> =
        api.post<SummarizeResponse>("/api/summarize", SummarizeRequest(title = title, videoId = videoId))

    suspend fun summarizeProject(projectId: Int, title: String = ""): Result<SummarizeResponse> =
        api.post<SummarizeResponse>("/api/summarize", SummarizeRequest(title = title, projectId = projectId))

    suspend fun search(query: String, projectId: Int? = null): Result<List<SearchResultItem>> {
        // URLEncoder does form encoding, so "hola mundo & más" becomes "hola+mundo+%26+m%C3%A1s".
        // A raw "&" in the query therefore cannot start a new parameter.
        val encoded = URLEncoder.encode(query, StandardCharsets.UTF_8.toString())
        // Only scope the search to a project when a valid project id is given
        val endpoint = if (projectId != null && projectId > 0) {
            "/api/search?q=$encoded&project_id=$projectId"
        } else {
            "/api/search?q=$encoded"
        }
        // A projectId of 0 or below is treated like null. For example, search("x", 0) sends
        // "/api/search?q=x" with no project filter.
        return api.get<List<SearchResultItem>>(endpoint)
    }

    /**
     * Renaming and deleting a video use the project-scoped path. Moving a video and generating its
     * title use the video-only path.
     */
    suspend fun updateVideoTitle(projectId: Int, videoId: Int, title: String): Result<SimpleOkResponse> =
        api.put<SimpleOkResponse>("/api/projects/$projectId/videos/$videoId", UpdateVideoTitleRequest(title))

    /**
     * A null targetProjectId is sent as it is in MoveVideoRequest.
     */
    suspend fun moveVideo(videoId: Int, targetProjectId: Int?): Result<Video> =
        api.post<Video>("/api/videos/$videoId/move", MoveVideoRequest(targetProjectId))

    suspend fun deleteVideo(projectId: Int, videoId: Int): Result<SimpleOkResponse> =
        api.delete<SimpleOkResponse>("/api/projects/$projectId/videos/$videoId")

    /**
     * No request body is sent, and the server returns the generated title in
     * GenerateTitleResponse.
     */
    suspend fun generateVideoTitle(videoId: Int): Result<GenerateTitleResponse> =
        api.post<GenerateTitleResponse>("/api/videos/$videoId/generate-title", null)
}
