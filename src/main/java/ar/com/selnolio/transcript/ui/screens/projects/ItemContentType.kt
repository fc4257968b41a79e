/*
 * Adapts an item content-type function to index lookups by applying it to items[index]; an
 * out-of-range index throws.
 */
package ar.com.selnolio.transcript.ui.screens.projects

class ItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
