package app.util

// Creates an uninitialized (null-filled) array typed as Array<E>
@Suppress("UNCHECKED_CAST")
fun <E : Any?> createArray(capacity: Int): Array<E> {
    require(capacity >= 0) { "capacity must be non-negative." }
    // The cast never fails because E is erased, so slots read as null even when E is non-null.
    return arrayOfNulls<Any?>(capacity) as Array<E>
}

// Sets the elements in [fromIndex, toIndex) to null
fun <E : Any?> Array<E?>.clearRange(
    fromIndex: Int, toIndex: Int
) {
    // Clears nothing when fromIndex >= toIndex.
    for (index in fromIndex until toIndex) {
        this[index] = null
    }
}
