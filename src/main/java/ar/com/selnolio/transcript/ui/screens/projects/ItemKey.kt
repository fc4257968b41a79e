/*
 * Adapts an item key function to index lookups; each call reads items[index], so an out-of-range
 * index throws.
 */
package ar.com.selnolio.transcript.ui.screens.projects

class ItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
