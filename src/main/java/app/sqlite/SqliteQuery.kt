package app.sqlite

/**
 * A query with its SQL text; bindTo binds its arguments to the program.
 */
interface SqliteQuery {
    val sql: String

    fun bindTo(program: SqliteProgram)
}
