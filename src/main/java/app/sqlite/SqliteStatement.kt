/*
 * Extends SqliteProgram with an update-or-delete call returning an Int and a query yielding a
 * single Long.
 */
package app.sqlite

interface SqliteStatement : SqliteProgram {
    fun executeUpdateDelete(): Int

    fun simpleQueryForLong(): Long
}
