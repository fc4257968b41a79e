/*
 * Holds the app's screen state as six separate StateFlows (auth, instant transcription, project
 * list, project detail, video detail and search) and turns UI actions into repository calls. Most
 * public functions launch a coroutine in viewModelScope, mark a loading flag, call a repository
 * method that returns a Result, and write either the data or the exception's message into the
 * matching state. Authentication runs from init, and a successful auth or login then loads the
 * project list. Changes that succeed refresh the affected lists by launching loadProjects or
 * loadProjectDetail before calling the caller's callback. Video detail reads the loaded project
 * detail first, so loading a project before opening one of its videos avoids a network call.
 */
package ar.com.selnolio.transcript.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ar.com.selnolio.transcript.data.api.Project
import ar.com.selnolio.transcript.data.api.TranscribeResponse
import ar.com.selnolio.transcript.data.preferences.UserPreferences
import ar.com.selnolio.transcript.data.repository.TranscriptRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * The repository and preferences are public vals, so they can be read from outside as well as used
 * by the methods below.
 */
class TranscriptViewModel(
    val repository: TranscriptRepository,
    val preferences: UserPreferences
) : ViewModel() {

    /**
     * Each state has a private mutable flow that only this class writes, paired with a read-only
     * view for the UI to collect; changes go through update with copy so fields not named are
     * kept.
     */
    private val _authState = MutableStateFlow(AuthUiState())
    val authState: StateFlow<AuthUiState> = _authState.asStateFlow()

    private val _transcribeState = MutableStateFlow(TranscribeUiState())
    val transcribeState: StateFlow<TranscribeUiState> = _transcribeState.asStateFlow()

    private val _projectsState = MutableStateFlow(ProjectsUiState())
    val projectsState: StateFlow<ProjectsUiState> = _projectsState.asStateFlow()

    private val _projectDetailState = MutableStateFlow(ProjectDetailUiState())
    val projectDetailState: StateFlow<ProjectDetailUiState> = _projectDetailState.asStateFlow()

    private val _videoDetailState = MutableStateFlow(VideoDetailUiState())
    val videoDetailState: StateFlow<VideoDetailUiState> = _videoDetailState.asStateFlow()

    private val _searchState = MutableStateFlow(SearchUiState())
    val searchState: StateFlow<SearchUiState> = _searchState.asStateFlow()
    private var searchJob: Job? = null

    init {
        // Runs on construction, so authState turns to loading before the UI asks for anything.
        checkAuthOnStartup()
    }

    // ---------------------- AUTH LOGIC ----------------------

    fun checkAuthOnStartup() {
        // Order of checks: no stored token leads to a login with the saved password, or to
        // signed-out; a token is checked with the server; an authenticated answer loads projects;
        // a rejection clears the session; a failed check falls back to the saved password, or
        // shows the error.
        viewModelScope.launch {
            _authState.update { it.copy(isLoading = true, errorMessage = null) }
            val token = preferences.sessionToken
            // isNullOrBlank treats null, an empty string and whitespace alike as no token.
            if (token.isNullOrBlank()) {
                // No session token: log in with the saved password if there is one
                val savedPassword = preferences.savedPassword
                if (!savedPassword.isNullOrBlank()) {
                   // login starts its own coroutine and sets isLoading to true itself, so the
                   // loading flag stays on until that login finishes, even though this coroutine
                   // returns at once.
                   login(savedPassword)
                } else {
                    _authState.update { it.copy(isLoading = false, isAuthenticated = false) }
                }
                // Leaves only this launched block; the server check below is skipped when there is
                // no token.
                return@launch
            }

            // Validate token with server
            val authCheck = repository.checkAuth()
            // isSuccess only means the request completed; the authenticated field in the body
            // decides whether the token is still good.
            if (authCheck.isSuccess) {
                 val status = authCheck.getOrThrow()
                 if (status.authenticated) {
                      _authState.update { it.copy(isLoading = false, isAuthenticated = true) }
                      loadProjects()
                 } else {
                      // Token rejected by the server: clear the stored session
                      preferences.clearSession()
                      _authState.update { it.copy(isLoading = false, isAuthenticated = false) }
                 }
            } else {
                 // Check failed: retry with the saved password if there is one
                 val savedPassword = preferences.savedPassword
                 if (!savedPassword.isNullOrBlank()) {
                      login(savedPassword)
                 } else {
                      // The error may be null when the exception has no localized message, which
                      // leaves a signed-out state with no text to show.
                      _authState.update { it.copy(isLoading = false, isAuthenticated = false, errorMessage = authCheck.exceptionOrNull()?.localizedMessage) }
                 }
            }
        }
    }

    fun login(password: String) {
        viewModelScope.launch {
            _authState.update { it.copy(isLoading = true, errorMessage = null) }
            val result = repository.login(password)
            if (result.isSuccess) {
                val body = result.getOrThrow()
                // A completed request still counts as a failed login unless ok is true and a token
                // came back; the server's detail text is shown, with a default wrong-password
                // message otherwise.
                if (body.ok && body.token != null) {
                    _authState.update { it.copy(isLoading = false, isAuthenticated = true) }
                    loadProjects()
                } else {
                    _authState.update { 
                        it.copy(isLoading = false, isAuthenticated = false, errorMessage = body.detail ?: "Contraseña incorrecta") 
                    }
                }
            } else {
                // Transport failures land here, so the connection message is shown only when the
                // exception has no localized message.
                _authState.update { it.copy(isLoading = false, isAuthenticated = false, errorMessage = result.exceptionOrNull()?.localizedMessage ?: "Error de conexión con el servidor") }
            }
        }
    }

    fun logout() {
        viewModelScope.launch {
            repository.logout()
            // Replaces the whole auth state with a fresh one, dropping any old error or loading
            // flag; it runs after repository.logout whatever that call returns, and the other
            // flows keep their data.
            _authState.update { AuthUiState(isAuthenticated = false) }
        }
    }

    fun updatePreferences(change: (UserPreferences) -> UserPreferences) {
        change(preferences)
    }

    // ---------------------- INSTANT TRANSCRIBE LOGIC ----------------------

    fun onUrlChanged(url: String) {
        // Clears the error on every edit so a message from an earlier attempt goes away as soon as
        // the user types.
        _transcribeState.update { it.copy(inputUrl = url, errorMessage = null) }
    }

    fun onLanguageChanged(lang: String) {
        _transcribeState.update { it.copy(language = lang) }
    }

    fun onTargetProjectChanged(projectId: Int?) {
        _transcribeState.update { it.copy(targetProjectId = projectId) }
    }

    fun transcribeCurrentUrl(onSuccess: (TranscribeResponse) -> Unit = {}) {
        // The URL is read and checked before any coroutine starts, so a blank input only sets the
        // error message and never reaches the repository.
        val url = _transcribeState.value.inputUrl.trim()
        if (url.isBlank()) {
            _transcribeState.update { it.copy(errorMessage = "Ingresa o pega un enlace de video válido") }
            return
        }

        viewModelScope.launch {
            _transcribeState.update { it.copy(isTranscribing = true, statusMessage = "Descargando audio y procesando transcripción...", errorMessage = null) }
            // A blank language is sent as null, and a null targetProjectId is passed through as
            // is.
            val res = repository.transcribe(url, _transcribeState.value.language.ifBlank { null }, _transcribeState.value.targetProjectId)
            if (res.isSuccess) {
                val resp = res.getOrThrow()
                // On success the input is emptied and the response is kept in lastResult;
                // errorMessage was already cleared when the request started.
                _transcribeState.update { 
                    it.copy(
                        isTranscribing = false, 
                        statusMessage = "¡Transcripción completada con éxito!", 
                        inputUrl = "", 
                        lastResult = resp
                    ) 
                }
                // Refresh projects list
                loadProjects()
                // Called right after loadProjects is launched, so the callback can run before the
                // refreshed list arrives.
                onSuccess(resp)
            } else {
                _transcribeState.update { 
                    it.copy(
                        isTranscribing = false, 
                        errorMessage = res.exceptionOrNull()?.localizedMessage ?: "Error desconocido al procesar el video", 
                        statusMessage = "" 
                    ) 
                }
            }
        }
    }

    // ---------------------- PROJECTS LOGIC ----------------------

    fun loadProjects() {
        viewModelScope.launch {
            // On failure only the error is set, so the list from the previous successful load
            // stays visible.
            _projectsState.update { it.copy(isLoading = true, errorMessage = null) }
            val res = repository.getProjects()
            if (res.isSuccess) {
                _projectsState.update { it.copy(isLoading = false, projects = res.getOrThrow()) }
            } else {
                _projectsState.update { it.copy(isLoading = false, errorMessage = res.exceptionOrNull()?.localizedMessage) }
            }
        }
    }

    /**
     * No loading flag is set here; the new Project goes to onCreated once the server accepts it,
     * while a failure is shown through the project list's error.
     */
    fun createProject(title: String, description: String = "", onCreated: (Project) -> Unit = {}) {
        viewModelScope.launch {
            val res = repository.createProject(title, description)
            if (res.isSuccess) {
                loadProjects()
                onCreated(res.getOrThrow())
            } else {
                _projectsState.update { it.copy(errorMessage = res.exceptionOrNull()?.localizedMessage) }
            }
        }
    }

    /**
     * After a success both the list and the detail are reloaded, because the title can show in
     * either; failures are written to the detail state.
     */
    fun updateProject(id: Int, title: String, description: String = "", onUpdated: () -> Unit = {}) {
        viewModelScope.launch {
            val res = repository.updateProject(id, title, description)
            if (res.isSuccess) {
                loadProjects()
                loadProjectDetail(id)
                onUpdated()
            } else {
                _projectDetailState.update { it.copy(errorMessage = res.exceptionOrNull()?.localizedMessage) }
            }
        }
    }

    /**
     * The error goes to the list state, since deletion is expected from the project list.
     */
    fun deleteProject(id: Int, onDeleted: () -> Unit = {}) {
        viewModelScope.launch {
            val res = repository.deleteProject(id)
            if (res.isSuccess) {
                loadProjects()
                onDeleted()
            } else {
                _projectsState.update { it.copy(errorMessage = res.exceptionOrNull()?.localizedMessage) }
            }
        }
    }

    fun loadProjectDetail(projectId: Int) {
        viewModelScope.launch {
            // Clears the previous error but keeps the old detail until the new one arrives.
            _projectDetailState.update { it.copy(isLoading = true, errorMessage = null) }
            val res = repository.getProject(projectId)
            if (res.isSuccess) {
                _projectDetailState.update { it.copy(isLoading = false, detail = res.getOrThrow()) }
            } else {
                _projectDetailState.update { it.copy(isLoading = false, errorMessage = res.exceptionOrNull()?.localizedMessage) }
            }
        }
    }

    fun summarizeProject(projectId: Int) {
        viewModelScope.launch {
            _projectDetailState.update { it.copy(isSummarizing = true) }
            // Sends the loaded project's title, or an empty string if no detail is loaded yet.
            val currentTitle = _projectDetailState.value.detail?.title ?: ""
            val res = repository.summarizeProject(projectId, currentTitle)
            if (res.isSuccess) {
                val resp = res.getOrThrow()
                // The summary is copied into the current detail only if one exists; with a null
                // detail the summary is dropped and only isSummarizing is reset.
                _projectDetailState.update { current ->
                    current.copy(
                        isSummarizing = false,
                        detail = current.detail?.copy(summary = resp.summary)
                    )
                }
            } else {
                _projectDetailState.update { it.copy(isSummarizing = false, errorMessage = res.exceptionOrNull()?.localizedMessage) }
            }
        }
    }

    // ---------------------- VIDEO LOGIC ----------------------

    fun loadVideoDetail(projectId: Int, videoId: Int) {
        viewModelScope.launch {
            _videoDetailState.update { it.copy(isLoading = true, errorMessage = null) }
            // Use the video from the loaded project detail if present, otherwise fetch the project
            val cachedVideo = _projectDetailState.value.detail?.videos?.find { it.id == videoId }
            if (cachedVideo != null) {
                 _videoDetailState.update { it.copy(isLoading = false, video = cachedVideo) }
            } else {
                 val proj = repository.getProject(projectId)
                 if (proj.isSuccess) {
                      // If the fetched project has no video with that id, video becomes null with
                      // no error set.
                      val video = proj.getOrThrow().videos.find { it.id == videoId }
                      _videoDetailState.update { it.copy(isLoading = false, video = video) }
                 } else {
                      _videoDetailState.update { it.copy(isLoading = false, errorMessage = proj.exceptionOrNull()?.localizedMessage) }
                 }
            }
        }
    }

    fun summarizeVideo(videoId: Int) {
        viewModelScope.launch {
            _videoDetailState.update { it.copy(isSummarizing = true) }
            // Uses the loaded video's title, or an empty string, just as summarizeProject does.
            val currentTitle = _videoDetailState.value.video?.title ?: ""
            val res = repository.summarizeVideo(videoId, currentTitle)
            if (res.isSuccess) {
                val summaryResp = res.getOrThrow()
                _videoDetailState.update { current ->
                    current.copy(
                        isSummarizing = false,
                        video = current.video?.copy(summary = summaryResp.summary)
                    )
                }
            } else {
                _videoDetailState.update { it.copy(isSummarizing = false, errorMessage = res.exceptionOrNull()?.localizedMessage) }
            }
        }
    }

    fun generateVideoTitle(videoId: Int) {
        viewModelScope.launch {
            _videoDetailState.update { it.copy(isGeneratingTitle = true) }
            val res = repository.generateVideoTitle(videoId)
            if (res.isSuccess) {
                val title = res.getOrThrow()
                // Only the title field of the returned object is copied into the loaded video;
                // with no video loaded, the generated title is dropped.
                _videoDetailState.update { current ->
                    current.copy(
                        isGeneratingTitle = false,
                        video = current.video?.copy(title = title.title)
                    )
                }
            } else {
                _videoDetailState.update { it.copy(isGeneratingTitle = false, errorMessage = res.exceptionOrNull()?.localizedMessage) }
            }
        }
    }

    fun updateVideoTitle(projectId: Int, videoId: Int, newTitle: String) {
        viewModelScope.launch {
            val res = repository.updateVideoTitle(projectId, videoId, newTitle)
            if (res.isSuccess) {
                // The new title is applied locally after the server accepts it, and the project
                // detail is reloaded so its video list shows the same title.
                _videoDetailState.update { it.copy(video = it.video?.copy(title = newTitle)) }
                loadProjectDetail(projectId)
            } else {
                _videoDetailState.update { it.copy(errorMessage = res.exceptionOrNull()?.localizedMessage) }
            }
        }
    }

    /**
     * A null targetProjectId is passed to the repository as is. Only the origin project's detail
     * is reloaded, along with the full list.
     */
    fun moveVideo(videoId: Int, targetProjectId: Int?, originProjectId: Int, onMoved: () -> Unit = {}) {
        viewModelScope.launch {
            val res = repository.moveVideo(videoId, targetProjectId)
            if (res.isSuccess) {
                loadProjectDetail(originProjectId)
                loadProjects()
                onMoved()
            } else {
                _videoDetailState.update { it.copy(errorMessage = res.exceptionOrNull()?.localizedMessage) }
            }
        }
    }

    fun deleteVideo(projectId: Int, videoId: Int, onDeleted: () -> Unit = {}) {
        viewModelScope.launch {
            // The project detail and list are reloaded before onDeleted runs; failures show in the
            // video detail state.
            val res = repository.deleteVideo(projectId, videoId)
            if (res.isSuccess) {
                loadProjectDetail(projectId)
                loadProjects()
                onDeleted()
            } else {
                _videoDetailState.update { it.copy(errorMessage = res.exceptionOrNull()?.localizedMessage) }
            }
        }
    }

    // ---------------------- SEARCH LOGIC ----------------------

    fun onSearchQueryChanged(q: String) {
        _searchState.update { it.copy(query = q) }
        // Searches only once the trimmed query has at least 2 characters: " a " trims to "a" and
        // is skipped, while "ab" searches. A blank query cancels a search in flight and clears the
        // results; a one-character query leaves the earlier results in place.
        if (q.trim().length >= 2) {
             executeSearch(q.trim()) // Search once the query has at least 2 characters
        } else if (q.isBlank()) {
             searchJob?.cancel()
             _searchState.update { it.copy(results = emptyList(), isSearching = false, errorMessage = null) }
        }
    }

    /**
     * Has no length check of its own, so a direct call searches whatever query it is given. It
     * cancels the search before it, so an earlier query's late reply cannot replace these results.
     */
    fun executeSearch(query: String) {
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            _searchState.update { it.copy(isSearching = true, errorMessage = null) }
            val res = repository.search(query)
            if (res.isSuccess) {
                _searchState.update { it.copy(isSearching = false, results = res.getOrThrow()) }
            } else {
                _searchState.update { it.copy(isSearching = false, errorMessage = res.exceptionOrNull()?.localizedMessage) }
            }
        }
    }
}
