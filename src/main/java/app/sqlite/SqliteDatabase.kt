/*
 * Declares the closeable database contract for this package: queries that return a Cursor
 * (optionally with a nullable cancellation signal), raw SQL execution, statement compilation,
 * transaction control, and lock and open state checks.
 */
package app.sqlite

import android.database.Cursor
import android.os.CancellationSignal

import java.io.Closeable

interface SqliteDatabase : Closeable {
    fun query(query: SqliteQuery): Cursor

    fun queryWithCancel(query: SqliteQuery, cancellationSignal: CancellationSignal?): Cursor

    fun execSQL(sql: String)

    fun beginTransaction()

    fun beginTransactionNonExclusive()

    fun compileStatement(sql: String): SqliteStatement

    fun endTransaction()

    fun setTransactionSuccessful()

    fun inTransaction(): Boolean

    fun isDbLockedByCurrentThread(): Boolean

    fun isOpen(): Boolean
}
