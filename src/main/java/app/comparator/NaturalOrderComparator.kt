/*
 * Orders values by their own compareTo, and reversed() hands back the ReverseOrderComparator
 * singleton instead of wrapping itself.
 */
package app.comparator

object NaturalOrderComparator : Comparator<Comparable<Any>> {

    @Suppress("UNCHECKED_CAST")
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int {
        return a.compareTo(b)
    }

    @Suppress("UNCHECKED_CAST")
    override fun reversed(): Comparator<Comparable<Any>> {
        return ReverseOrderComparator
    }
}
