/*
 * Binds positional arguments into a SqliteProgram according to each value's runtime type, and
 * wraps a SQL string as a SqliteQuery. bindArgs is a static helper whose caller supplies both the
 * program and the values. The query's own bindTo adds no bindings.
 */
package app.sqlite

import android.annotation.SuppressLint

/**
 * A simple query wrapper.
 */
class SimpleSqliteQuery(override val sql: String) : SqliteQuery {
    object ArgBinder {
        @SuppressLint("SyntheticAccessor")
        @JvmStatic
        fun bindArgs(program: SqliteProgram, args: Array<Any?>?) {
            // A null array binds nothing and returns without error.
            if (args != null) {
                for ((index, arg) in args.withIndex()) {
                    // Bind positions are 1-based
                    val position = index + 1
                    // Null is checked first. Float widens to Double, Int, Short and Byte widen to
                    // Long, and true/false become 1/0. For example, args [null, 3, "a"] become
                    // bindNull(1), bindLong(2, 3L), bindString(3, "a").
                    when (arg) {
                        null -> program.bindNull(position)
                        is ByteArray -> program.bindBlob(position, arg)
                        is Float -> program.bindDouble(arg.toDouble(), position)
                        is Double -> program.bindDouble(arg, position)
                        is Long -> program.bindLong(position, arg)
                        is Int -> program.bindLong(position, arg.toLong())
                        is Short -> program.bindLong(position, arg.toLong())
                        is Byte -> program.bindLong(position, arg.toLong())
                        is String -> program.bindString(position, arg)
                        is Boolean -> program.bindLong(position, if (arg) 1 else 0)
                        else -> throw IllegalArgumentException(
                            "Cannot bind $arg at index $position" +
                                    " Supported types: Null, ByteArray, Float, Double, Long, Int, Short, Byte, String"
                        )
                    }
                }
            }
        }
    }

    override fun bindTo(program: SqliteProgram) {}
}
