/*
 * The app's start. It builds the preferences, the API client, the repository and the view model,
 * then shows the login screen until the auth state is authenticated, and after that the main
 * screens: a navigation host over the routes of Screen with a bottom bar for the four sections.
 */
package ar.com.selnolio.transcript

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument

import ar.com.selnolio.transcript.data.api.ApiClient
import ar.com.selnolio.transcript.data.preferences.UserPreferences
import ar.com.selnolio.transcript.data.repository.TranscriptRepository
import ar.com.selnolio.transcript.ui.navigation.Screen
import ar.com.selnolio.transcript.ui.screens.login.LoginScreen
import ar.com.selnolio.transcript.ui.screens.projects.ProjectDetailScreen
import ar.com.selnolio.transcript.ui.screens.projects.ProjectsScreen
import ar.com.selnolio.transcript.ui.screens.search.SearchScreen
import ar.com.selnolio.transcript.ui.screens.settings.SettingsScreen
import ar.com.selnolio.transcript.ui.screens.transcribe.TranscribeScreen
import ar.com.selnolio.transcript.ui.screens.video.VideoDetailScreen
import ar.com.selnolio.transcript.ui.theme.CanvasDark
import ar.com.selnolio.transcript.ui.theme.CardDark
import ar.com.selnolio.transcript.ui.theme.TranscriptTheme
import ar.com.selnolio.transcript.viewmodel.TranscriptViewModel
import ar.com.selnolio.transcript.viewmodel.TranscriptViewModelFactory

/**
 * The dependencies are built by hand in onCreate and passed down as constructor arguments; no
 * injection framework is involved.
 */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // One UserPreferences instance is shared by the ApiClient and the repository, so a token
        // or server URL written through one is what the next request reads.
        val preferences = UserPreferences(this)
        val repository = TranscriptRepository(ApiClient(preferences), preferences)
        // ViewModelProvider keeps the view model across configuration changes, and the factory
        // runs only when no instance exists yet; after a rotation the surviving view model keeps
        // the repository from the first onCreate.
        val viewModel = ViewModelProvider(this, TranscriptViewModelFactory(repository, preferences))[TranscriptViewModel::class.java]
        setContent {
            TranscriptTheme {
                // collectAsState recomposes this block on every new auth state, which runs the
                // branch below again.
                val authState by viewModel.authState.collectAsState()
                // Login and logout both flip isAuthenticated, which swaps the screens.
                if (authState.isAuthenticated) MainScreens(viewModel)
                else LoginScreen(viewModel, onLoginSuccess = {})
            }
        }
    }
}

/**
 * Holds all navigation state; it leaves composition on logout, so its remembered controller is
 * dropped and a later login starts again at Transcribe.
 */
@Composable
private fun MainScreens(viewModel: TranscriptViewModel) {
    val navController = rememberNavController()
    // Read as state so the bottom bar recomposes on each navigation; it is null until the graph
    // has a destination, and then no item is selected.
    val currentRoute = navController.currentBackStackEntryAsState().value?.destination?.route
    // Shared by Transcribe, Search and ProjectDetail; it pushes VideoDetail on top of the current
    // entry, so back returns to whichever screen opened the video.
    val openVideo = { projectId: Int, videoId: Int ->
        navController.navigate(Screen.VideoDetail.createRoute(projectId, videoId))
    }
    // List order is the bar's left-to-right order; each triple is destination, label resource and
    // icon.
    val sections = listOf(
        Triple(Screen.Transcribe, R.string.nav_transcribe, Icons.Default.Mic),
        Triple(Screen.Search, R.string.nav_search, Icons.Default.Search),
        Triple(Screen.Projects, R.string.nav_projects, Icons.Default.Folder),
        Triple(Screen.Settings, R.string.nav_settings, Icons.Default.Settings)
    )
    // Scaffold's inner padding, which includes the bar's height, is applied to the NavHost so
    // content is not drawn under the bar.
    Scaffold(
        containerColor = CanvasDark,
        bottomBar = {
            NavigationBar(containerColor = CardDark) {
                sections.forEach { (screen, label, icon) ->
                    NavigationBarItem(
                        selected = currentRoute == screen.route,
                        onClick = {
                            navController.navigate(screen.route) {
                                // Pops back to the start destination, keeping it, before pushing
                                // the section, so sections never pile up: Transcribe, then Search,
                                // then Projects leaves only Transcribe and Projects.
                                popUpTo(Screen.Transcribe.route)
                                // Prevents a second copy when the tapped section is already on
                                // top, for example tapping Transcribe while on it.
                                launchSingleTop = true
                            }
                        },
                        icon = { Icon(icon, contentDescription = null) },
                        label = { Text(stringResource(label)) }
                    )
                }
            }
        }
    ) { padding ->
        NavHost(navController, Screen.Transcribe.route, Modifier.padding(padding)) {
            // Every destination gets the same view model, so data loaded on one screen is what the
            // others show.
            composable(Screen.Transcribe.route) { TranscribeScreen(viewModel, openVideo) }
            composable(Screen.Search.route) { SearchScreen(viewModel, openVideo) }
            composable(Screen.Projects.route) {
                ProjectsScreen(viewModel) { navController.navigate(Screen.ProjectDetail.createRoute(it)) }
            }
            // IntType makes navigation parse the path segment into an Int, which getInt then
            // reads; the back callback pops this entry off the stack.
            composable(
                Screen.ProjectDetail.route,
                listOf(navArgument("projectId") { type = NavType.IntType })
            ) { entry ->
                ProjectDetailScreen(
                    entry.arguments!!.getInt("projectId"),
                    viewModel,
                    { navController.popBackStack() },
                    openVideo
                )
            }
            // Both ids are parsed from the route path as Ints; the trailing lambda pops back to
            // the screen that pushed this one.
            composable(
                Screen.VideoDetail.route,
                listOf(
                    navArgument("projectId") { type = NavType.IntType },
                    navArgument("videoId") { type = NavType.IntType }
                )
            ) { entry ->
                VideoDetailScreen(
                    entry.arguments!!.getInt("projectId"),
                    entry.arguments!!.getInt("videoId"),
                    viewModel
                ) { navController.popBackStack() }
            }
            // onLogout does nothing here: leaving the main screens follows from the auth state
            // that setContent observes.
            composable(Screen.Settings.route) { SettingsScreen(viewModel, onLogout = {}) }
        }
    }
}
