/*
 * Room DAO for playlist rows: insert, delete, reordering and reading them in play order. Each
 * write first checks that it is not inside a suspending transaction and then runs in its own
 * transaction. Any exception skips setTransactionSuccessful, so endTransaction rolls the write
 * back. getAll joins each row to its AudioItem row so the item's info comes back with it.
 */
package app.data.store;

import android.database.Cursor;

import app.data.ContentItem;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings("all")
public final class PlaylistItemDaoImpl extends PlaylistItemDao {
  /**
   * The database that every transaction and query here runs on.
   */
  public final RoomDatabase __db;

  /**
   * Binds PlaylistItemEntity fields into the INSERT statement built below.
   */
  public final EntityInsertionAdapter<Object> __insertAdapterOfPlaylistItemEntity;

  public final PlaylistItemDeleteAdapter __deleteAdapterOfPlaylistItemEntity;

  /**
   * Supplies the shared UPDATE statement that updatePlayOrder acquires and releases.
   */
  public final PlaylistOrderUpdateAdapter __updateAdapterOfUpdatePlayOrder;

  public PlaylistItemDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    // Inserts bind all six columns in the order the INSERT lists them. A seqNo of 0 goes through
    // nullif and is stored as NULL. OR ABORT makes a conflicting row fail the statement instead of
    // replacing it.
    this.__insertAdapterOfPlaylistItemEntity = new EntityInsertionAdapter<Object>(__db) {
      @Override
      public final String createQuery() {
        // For example, seqNo 0 binds as 0, and nullif(0, 0) stores NULL; seqNo 7 is stored as 7.
        return "INSERT OR ABORT INTO `PlaylistItem` (`seqNo`,`playlistId`,`type`,`id`,`playOrder`,`timeCreate`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public final void bind(final SupportSQLiteStatement statement, final Object value) {
        final PlaylistItemEntity entity = (PlaylistItemEntity) value;
        statement.bindLong(1, entity.seqNo);
        statement.bindLong(2, entity.playlistId);
        // A null type code, itemId or timestamp goes to bindNull instead of the typed binder.
        final String _tmp = TypeConvertersKt.toItemTypeCode(entity.type);
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        if (entity.id == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.id);
        }
        // playOrder is a primitive int, so it is always bound as a number.
        statement.bindLong(5, entity.playOrder);
        final Long _tmp_1 = TypeConvertersKt.toTimestamp(entity.timeCreate);
        if (_tmp_1 == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, _tmp_1);
        }
      }
    };
    this.__deleteAdapterOfPlaylistItemEntity = new PlaylistItemDeleteAdapter(__db);
    this.__updateAdapterOfUpdatePlayOrder = new PlaylistOrderUpdateAdapter(__db);
  }

  @Override
  public final long insert(final PlaylistItemEntity item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    long _result;
    try {
      // Returns the row id of the new row; a conflict throws before _result is set, and that
      // exception reaches the caller.
      _result = __insertAdapterOfPlaylistItemEntity.insertAndReturnId(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    return _result;
  }

  @Override
  public final void delete(final PlaylistItemEntity item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes the row matching the entity; a missing row deletes nothing and raises no error.
      __deleteAdapterOfPlaylistItemEntity.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public final void updatePlayOrder(final int playOrder, final long seqNo) {
    __db.assertNotSuspendingTransaction();
    // The statement is bound before the transaction begins.
    final SupportSQLiteStatement _stmt = __updateAdapterOfUpdatePlayOrder.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, playOrder);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, seqNo);
    __db.beginTransaction();
    try {
      // The count of changed rows is discarded, so a seqNo that matches nothing passes silently.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // release() hands the statement back after endTransaction(), even when execution throws.
      __db.endTransaction();
      __updateAdapterOfUpdatePlayOrder.release(_stmt);
    }
  }

  @Override
  public final ArrayList<PlaylistItem> getAll() {
    // The INNER JOIN drops any playlist row that has no AudioItem with the same type and id. The
    // columns type and id come from a, because b contributes only info.
    final String _sql = "SELECT a.*, b.info FROM PlaylistItem a INNER JOIN AudioItem b ON a.type = b.type AND a.id = b.id WHERE a.playlistId = ? ORDER BY a.playOrder";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The single placeholder is bound to 1, so only playlist 1 is ever read.
    _statement.bindLong(_argIndex, 1);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column positions are looked up by name once before the loop; a missing column throws.
      final int _cursorIndexOfSeqNo = CursorUtil.getColumnIndexOrThrow(_cursor, "seqNo");
      final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPlayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "playOrder");
      final int _cursorIndexOfTimeCreate = CursorUtil.getColumnIndexOrThrow(_cursor, "timeCreate");
      final int _cursorIndexOfInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "info");
      // Sized to the row count in advance; no matching rows gives an empty list.
      final ArrayList<PlaylistItem> _result = new ArrayList<PlaylistItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PlaylistItem _item;
        final long _tmpSeqNo;
        _tmpSeqNo = _cursor.getLong(_cursorIndexOfSeqNo);
        final int _tmpPlaylistId;
        _tmpPlaylistId = _cursor.getInt(_cursorIndexOfPlaylistId);
        final ContentItem.ContentType _tmpType;
        final String _tmp;
        // type, id, timeCreate and info may be NULL and reach the converters as null. seqNo,
        // playlistId and playOrder are read without a null check.
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfType);
        }
        // Turns the stored type code back into a ContentType.
        _tmpType = TypeConvertersKt.toItemType(_tmp);
        final String _tmpItemId;
        if (_cursor.isNull(_cursorIndexOfItemId)) {
          _tmpItemId = null;
        } else {
          _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
        }
        final int _tmpPlayOrder;
        _tmpPlayOrder = _cursor.getInt(_cursorIndexOfPlayOrder);
        final Date _tmpTimeCreate;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfTimeCreate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfTimeCreate);
        }
        _tmpTimeCreate = TypeConvertersKt.toDate(_tmp_1);
        final JsonObject _tmpInfo;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfInfo)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfInfo);
        }
        _tmpInfo = TypeConvertersKt.toJsonObject(_tmp_2);
        // The constructor takes info fifth, between id and playOrder, not in column order.
        _item = new PlaylistItem(_tmpSeqNo,_tmpPlaylistId,_tmpType,_tmpItemId,_tmpInfo,_tmpPlayOrder,_tmpTimeCreate);
        _result.add(_item);
      }
      // Rows come back in ascending playOrder, as the SQL sorts them.
      return _result;
    } finally {
      // The cursor and statement are freed even when a converter throws mid-loop.
      _cursor.close();
      _statement.release();
    }
  }
}
