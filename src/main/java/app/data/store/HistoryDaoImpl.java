/*
 * Records playback history rows and reads them back joined with AudioItem for the item's JSON
 * info. Each row holds a sequence number, a content type and id, a playback position, a completed
 * flag, and creation and update timestamps. insert adds a row and returns its new row ID, and
 * update rewrites every column of the row whose seqNo matches; each runs in its own transaction.
 * getLatest picks the most recently updated joined row and getByTypeAndId the highest seqNo for
 * one item, and both return null when no row joins. The two readers build a History from the same
 * columns, the first by fixed positions and the second by name lookups.
 */
package app.data.store;

import android.database.Cursor;

import app.data.ContentItem;

import com.google.gson.JsonObject;

import java.util.Date;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class HistoryDaoImpl extends HistoryDao {
    public final RoomDatabase __db;
    /**
     * Insert adapter whose SQL turns a seqNo of 0 into NULL; see createQuery.
     */
    public final EntityInsertionAdapter<Object> __insertAdapterOfHistoryEntity;
    /**
     * Update adapter keyed on seqNo; seqNo is bound both as the new value and in the WHERE clause.
     */
    public final EntityDeletionOrUpdateAdapter<Object> __updateAdapterOfHistoryEntity;

    public HistoryDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertAdapterOfHistoryEntity = new EntityInsertionAdapter<Object>(__db) {

            @Override
            public final String createQuery() {
                // nullif(?, 0) yields NULL when the bound seqNo is 0 and the value itself
                // otherwise: an entity with seqNo 0 reaches the table with NULL in that column,
                // while seqNo 5 is stored as 5. OR ABORT makes a constraint conflict throw instead
                // of replacing.
                return "INSERT OR ABORT INTO `History` (`seqNo`,`type`,`id`,`playbackPosition`,`completed`,`timeCreate`,`timeUpdate`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            public final void bind(SupportSQLiteStatement statement, Object item) {
                final HistoryEntity value = (HistoryEntity) item;
                // seqNo is bound even when it is 0; the SQL, not this code, decides to store NULL.
                statement.bindLong(1, value.getSeqNo());
                final String _tmp = TypeConvertersKt.toItemTypeCode(value.getType());
                if (_tmp == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, _tmp);
                }
                if (value.getId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getId());
                }
                statement.bindLong(4, value.getPlaybackPosition());
                // Booleans are stored as integers: true binds 1 and false binds 0, and readers
                // treat any nonzero value as true.
                final int _tmp_1 = value.getCompleted() ? 1 : 0;
                statement.bindLong(5, _tmp_1);
                // Timestamps come from TypeConvertersKt.toTimestamp as Long; a null result binds
                // NULL rather than 0.
                final Long _tmp_2 = TypeConvertersKt.toTimestamp(value.getTimeCreate());
                if (_tmp_2 == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, _tmp_2);
                }
                final Long _tmp_3 = TypeConvertersKt.toTimestamp(value.getTimeUpdate());
                if (_tmp_3 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, _tmp_3);
                }
            }
        };
        this.__updateAdapterOfHistoryEntity = new EntityDeletionOrUpdateAdapter<Object>(__db) {

            @Override
            public final String createQuery() {
                // Every column is rewritten, seqNo included, on the row whose seqNo equals the
                // entity's; if no row has that seqNo, nothing changes and no error is raised.
                return "UPDATE OR ABORT `History` SET `seqNo` = ?,`type` = ?,`id` = ?,`playbackPosition` = ?,`completed` = ?,`timeCreate` = ?,`timeUpdate` = ? WHERE `seqNo` = ?";
            }

            @Override
            public final void bind(SupportSQLiteStatement statement, Object item) {
                final HistoryEntity value = (HistoryEntity) item;
                statement.bindLong(1, value.getSeqNo());
                final String _tmp = TypeConvertersKt.toItemTypeCode(value.getType());
                if (_tmp == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, _tmp);
                }
                if (value.getId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getId());
                }
                statement.bindLong(4, value.getPlaybackPosition());
                final int _tmp_1 = value.getCompleted() ? 1 : 0;
                statement.bindLong(5, _tmp_1);
                final Long _tmp_2 = TypeConvertersKt.toTimestamp(value.getTimeCreate());
                if (_tmp_2 == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, _tmp_2);
                }
                final Long _tmp_3 = TypeConvertersKt.toTimestamp(value.getTimeUpdate());
                if (_tmp_3 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, _tmp_3);
                }
                // Index 8 feeds WHERE seqNo and repeats index 1, so the row keeps its seqNo.
                statement.bindLong(8, value.getSeqNo());
            }
        };
    }

    @Override
    public final long insert(final HistoryEntity history) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        final long _result;
        try {
            // Acquire the adapter's statement, bind and run the insert, then release it
            _result = this.__insertAdapterOfHistoryEntity.insertAndReturnId(history);
            // setTransactionSuccessful() is skipped if the insert threw, and endTransaction() still runs in the outer finally block.
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
        // The value is the row ID SQLite reports for the new row; it is only reached when the
        // insert did not throw.
        return _result;
    }

    @Override
    public final void update(final HistoryEntity history) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // The count of updated rows from handle is discarded, so a missing seqNo is not
            // reported to the caller.
            this.__updateAdapterOfHistoryEntity.handle(history);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public final History getLatest() {
        // Only history rows that have a matching AudioItem row on type and id are considered.
        // Among those, the most recently updated wins.
        final String _sql = "SELECT `a`.`seqNo`, `a`.`type`, `a`.`id`, `a`.`playbackPosition`, `a`.`completed`, `a`.`timeCreate`, `a`.`timeUpdate`, b.info FROM History a INNER JOIN AudioItem b ON a.type = b.type AND a.id = b.id ORDER BY a.timeUpdate DESC LIMIT 1";
        // No arguments are bound. With ORDER BY timeUpdate DESC, SQLite sorts NULL timeUpdate
        // values last, so a row without an update time is chosen only when no joined row has one.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false);
        try {
            // Fixed indexes work because the select list names each column in this order: seqNo 0
            // through timeUpdate 6, then info 7.
            final int _cursorIndexOfSeqNo = 0;
            final int _cursorIndexOfType = 1;
            final int _cursorIndexOfId = 2;
            final int _cursorIndexOfPlaybackPosition = 3;
            final int _cursorIndexOfCompleted = 4;
            final int _cursorIndexOfTimeCreate = 5;
            final int _cursorIndexOfTimeUpdate = 6;
            final int _cursorIndexOfInfo = 7;
            final History _result;
            // moveToFirst is false when no history row joins an AudioItem, and the method then
            // returns null rather than throwing.
            if (_cursor.moveToFirst()) {
                final long _tmpSeqNo;
                _tmpSeqNo = _cursor.getLong(_cursorIndexOfSeqNo);
                final ContentItem.ContentType _tmpType;
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfType)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfType);
                }
                // The stored type text is mapped back to a ContentType by
                // TypeConvertersKt.toItemType, the read side of the toItemTypeCode used when
                // binding.
                _tmpType = TypeConvertersKt.toItemType(_tmp);
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                final long _tmpPlaybackPosition;
                _tmpPlaybackPosition = _cursor.getLong(_cursorIndexOfPlaybackPosition);
                final boolean _tmpCompleted;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfCompleted);
                // Any nonzero integer reads as completed, so a stored 1 gives true and 0 gives
                // false.
                _tmpCompleted = _tmp_1 != 0;
                final Date _tmpTimeCreate;
                final Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfTimeCreate)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getLong(_cursorIndexOfTimeCreate);
                }
                _tmpTimeCreate = TypeConvertersKt.toDate(_tmp_2);
                final Date _tmpTimeUpdate;
                final Long _tmp_3;
                if (_cursor.isNull(_cursorIndexOfTimeUpdate)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getLong(_cursorIndexOfTimeUpdate);
                }
                _tmpTimeUpdate = TypeConvertersKt.toDate(_tmp_3);
                final JsonObject _tmpInfo;
                final String _tmp_4;
                if (_cursor.isNull(_cursorIndexOfInfo)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getString(_cursorIndexOfInfo);
                }
                _tmpInfo = TypeConvertersKt.toJsonObject(_tmp_4);
                // The History constructor takes info fourth, between id and playbackPosition, not
                // in select order.
                _result = new History(_tmpSeqNo, _tmpType, _tmpId, _tmpInfo, _tmpPlaybackPosition, _tmpCompleted, _tmpTimeCreate, _tmpTimeUpdate);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public final History getByTypeAndId(final ContentItem.ContentType type, final String id) {
        // a.* brings every History column and b.info adds the JSON; among rows for this type and
        // id, the highest seqNo wins, so seqNo 3 is returned over 2.
        final String _sql = "SELECT a.*, b.info FROM History a INNER JOIN AudioItem b ON a.type = b.type AND a.id = b.id WHERE a.type = ? AND a.id = ? ORDER BY a.seqNo DESC LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        // Type is bound as its code string; a null code or id binds NULL, and because = NULL never
        // holds in SQL, the query then finds no row and the method returns null.
        final String _tmp = TypeConvertersKt.toItemTypeCode(type);
        if (_tmp == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, _tmp);
        }
        if (id == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, id);
        }
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false);
        try {
            // Names are looked up because a.* leaves the column order to the table definition; b
            // contributes only info, so each name resolves to one column.
            final int _cursorIndexOfSeqNo = CursorUtil.getColumnIndexOrThrow(_cursor, "seqNo");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfPlaybackPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "playbackPosition");
            final int _cursorIndexOfCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "completed");
            final int _cursorIndexOfTimeCreate = CursorUtil.getColumnIndexOrThrow(_cursor, "timeCreate");
            final int _cursorIndexOfTimeUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "timeUpdate");
            final int _cursorIndexOfInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "info");
            final History _result;
            // With LIMIT 1 the cursor holds one row or none.
            if (_cursor.moveToFirst()) {
                final long _tmpSeqNo;
                _tmpSeqNo = _cursor.getLong(_cursorIndexOfSeqNo);
                final ContentItem.ContentType _tmpType;
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfType)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfType);
                }
                _tmpType = TypeConvertersKt.toItemType(_tmp_1);
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                final long _tmpPlaybackPosition;
                _tmpPlaybackPosition = _cursor.getLong(_cursorIndexOfPlaybackPosition);
                final boolean _tmpCompleted;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfCompleted);
                _tmpCompleted = _tmp_2 != 0;
                final Date _tmpTimeCreate;
                final Long _tmp_3;
                if (_cursor.isNull(_cursorIndexOfTimeCreate)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getLong(_cursorIndexOfTimeCreate);
                }
                _tmpTimeCreate = TypeConvertersKt.toDate(_tmp_3);
                final Date _tmpTimeUpdate;
                final Long _tmp_4;
                if (_cursor.isNull(_cursorIndexOfTimeUpdate)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getLong(_cursorIndexOfTimeUpdate);
                }
                _tmpTimeUpdate = TypeConvertersKt.toDate(_tmp_4);
                final JsonObject _tmpInfo;
                final String _tmp_5;
                if (_cursor.isNull(_cursorIndexOfInfo)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getString(_cursorIndexOfInfo);
                }
                _tmpInfo = TypeConvertersKt.toJsonObject(_tmp_5);
                _result = new History(_tmpSeqNo, _tmpType, _tmpId, _tmpInfo, _tmpPlaybackPosition, _tmpCompleted, _tmpTimeCreate, _tmpTimeUpdate);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            // The pooled query is released after the cursor closes, on both the return path and
            // the exception path.
            _statement.release();
        }
    }
}
