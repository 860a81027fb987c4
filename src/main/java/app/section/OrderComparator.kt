/*
 * Orders items by ascending order value for the adapter's sort.
 */
package app.section

class OrderComparator : Comparator<WalletListItem> {
    override fun compare(o1: WalletListItem, o2: WalletListItem) = compareValues(o1.order, o2.order)
}
