/*
 * Content-type function that returns null for every item, giving all items one shared type.
 */
package ar.com.selnolio.transcript.ui.screens.projects

object NullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
