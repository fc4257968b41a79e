package ar.com.selnolio.transcript.ui.screens.projects

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Singleton holders for the projects screen's composable content lambdas.
 */
@Suppress("UNCHECKED_CAST")
object ComposableSingletonsProjectsScreen {

    /**
     * Each lambda is built once and shared, with a fixed integer key that identifies it to the
     * Compose runtime, and the false flag tells the runtime not to track it for changes. This one
     * takes the composer and an int argument and emits nothing.
     */
    internal val `lambda-1`: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -581183086,
        false,
    ) { _: Composer, _: Int ->
    } as Function2<Composer, Int, Unit>

    /**
     * Same two-argument shape as the first, with its own key; its body is also empty.
     */
    internal val `lambda-2`: Function2<Composer, Int, Unit> = composableLambdaInstance(
        2113553929,
        false,
    ) { _: Composer, _: Int ->
    } as Function2<Composer, Int, Unit>

    /**
     * Takes a RowScope receiver as well, so it can fill a row content slot; it emits nothing.
     */
    internal val `lambda-3`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        -354501545,
        false,
    ) { _: RowScope, _: Composer, _: Int ->
    } as Function3<RowScope, Composer, Int, Unit>

    /**
     * Another empty two-argument lambda with a distinct key.
     */
    internal val `lambda-4`: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -2010607780,
        false,
    ) { _: Composer, _: Int ->
    } as Function2<Composer, Int, Unit>
}
