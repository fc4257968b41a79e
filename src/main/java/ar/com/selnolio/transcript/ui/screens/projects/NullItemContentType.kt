/*
 * Ignores the item and always returns null, giving all items one type.
 */
package ar.com.selnolio.transcript.ui.screens.projects

/** Default content type for list items: none. */
object NullItemContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
