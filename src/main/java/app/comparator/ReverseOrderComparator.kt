/*
 * Sorts values in descending order; reversed() returns NaturalOrderComparator, so the two objects
 * reverse into each other.
 */
package app.comparator

object ReverseOrderComparator : Comparator<Comparable<Any>> {

    @Suppress("UNCHECKED_CAST")
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int {
        return b.compareTo(a)
    }

    @Suppress("UNCHECKED_CAST")
    override fun reversed(): Comparator<Comparable<Any>> {
        return NaturalOrderComparator
    }

}
