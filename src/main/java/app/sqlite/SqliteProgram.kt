/*
 * Closeable set of index-based binding calls; bindDouble alone takes the value first and the index
 * second.
 */
package app.sqlite

import java.io.Closeable

interface SqliteProgram : Closeable {
    fun bindBlob(index: Int, value: ByteArray)

    fun bindDouble(value: Double, index: Int)

    fun bindLong(index: Int, value: Long)

    fun bindNull(index: Int)

    fun bindString(index: Int, value: String)
}
