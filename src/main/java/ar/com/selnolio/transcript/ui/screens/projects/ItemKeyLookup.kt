/*
 * Indexes into items and applies key; an index outside the list throws IndexOutOfBoundsException.
 */
package ar.com.selnolio.transcript.ui.screens.projects

/** Maps a list index to the key of the item at that index. */
class ItemKeyLookup(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
