/*
 * Indexes into items, then applies contentType; with NullItemContentType every index yields null,
 * and out-of-range indexes throw.
 */
package ar.com.selnolio.transcript.ui.screens.projects

/** Maps a list index to the content type of the item at that index. */
class ItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
