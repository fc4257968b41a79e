/*
 * Defines the app's navigation routes as string constants; the detail screens declare placeholder
 * routes and build concrete ones through createRoute.
 */
package ar.com.selnolio.transcript.ui.navigation

sealed class Screen(val route: String) {
    object Login : Screen("login")
    object Projects : Screen("projects")
    object ProjectDetail : Screen("project_detail/{projectId}") {
        /**
         * For example, projectId 5 gives project_detail/5.
         */
        fun createRoute(projectId: Int) = "project_detail/$projectId"
    }
    object VideoDetail : Screen("video_detail/{projectId}/{videoId}") {
        fun createRoute(projectId: Int, videoId: Int) = "video_detail/$projectId/$videoId"
    }
    object Search : Screen("search")
    object Transcribe : Screen("transcribe")
    object Settings : Screen("settings")
}
