/*
 * Request and reply bodies of the transcription server's JSON API, read and written by Gson. JSON
 * names follow the server's snake_case through @SerializedName; optional fields are nullable.
 */
package ar.com.selnolio.transcript.data.api

import com.google.gson.annotations.SerializedName

/**
 * The password is the only login field sent.
 */
data class LoginRequest(val password: String)

/**
 * On a rejected login, ok is false, token is null and detail holds the server's message, which
 * AppTest expects to see on screen.
 */
data class LoginResponse(val ok: Boolean, val token: String?, val detail: String?)

data class AuthCheckResponse(val authenticated: Boolean)

data class SimpleOkResponse(val ok: Boolean)

/**
 * video_count feeds the videos count that AppTest waits for, for example "1 videos" for the
 * Marketing fixture.
 */
data class Project(
    val id: Int,
    val title: String,
    val description: String = "",
    @SerializedName("video_count") val videoCount: Int = 0
)

data class ProjectDetail(
    val id: Int,
    val title: String,
    val description: String = "",
    val summary: String = "",
    val videos: List<Video> = emptyList()
)

data class ProjectCreateRequest(val title: String, val description: String)

data class ProjectUpdateRequest(val title: String, val description: String)

data class Segment(val start: Double, val end: Double, val text: String)

data class Video(
    val id: Int,
    @SerializedName("project_id") val projectId: Int?,
    val title: String,
    val url: String?,
    val text: String = "",
    val status: String = "",
    val summary: String?,
    val language: String?,
    val duration: Double = 0.0,
    val segments: List<Segment> = emptyList()
)

/**
 * Gson leaves out null fields by default, so a null language is not sent: the test's transcribe
 * body is {"url":...,"project_id":9}.
 */
data class TranscribeRequest(
    val url: String,
    val language: String?,
    @SerializedName("project_id") val projectId: Int?
)

data class TranscribeResponse(
    val video: Video?,
    val title: String,
    val text: String,
    val language: String?,
    val duration: Double,
    val segments: List<Segment> = emptyList()
)

/**
 * One body serves both video and project summaries; whichever id is null is left out by Gson,
 * while title is always written, as "" when unset.
 */
data class SummarizeRequest(
    val title: String = "",
    @SerializedName("video_id") val videoId: Int? = null,
    @SerializedName("project_id") val projectId: Int? = null
)

data class SummarizeResponse(val summary: String)

data class GenerateTitleResponse(val title: String)

/**
 * Written as target_project_id; AppTest expects {"target_project_id":5} when moving a video to
 * project 5.
 */
data class MoveVideoRequest(@SerializedName("target_project_id") val targetProjectId: Int?)

data class UpdateVideoTitleRequest(val title: String)

/**
 * Carries both ids so a search hit can open the video screen, whose route needs a project id and a
 * video id.
 */
data class SearchResultItem(
    @SerializedName("video_id") val videoId: Int,
    @SerializedName("project_id") val projectId: Int?,
    @SerializedName("video_title") val videoTitle: String = "",
    @SerializedName("project_title") val projectTitle: String?,
    val snippet: String = ""
)

data class CombinedTextResponse(val text: String)
