package app.data.store;

import android.database.Cursor;

import app.data.ContentItem;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;

import s1.d_2;
import s1.n_2;
import s1.p_2;
import app.sqlite.f_2;

@SuppressWarnings("all")
public final class PlaylistItemDao extends ProgressDao {
  public final n_2 __db;

  public final d_2 __insertAdapterOfPlaylistItemEntity;

  public final PlaylistItemDeleteAdapter __deleteAdapterOfPlaylistItemEntity;

  public final PlaylistOrderUpdateAdapter __updateAdapterOfUpdateProgress;

  public final TypeConvertersKt __typeConvertersKt = new TypeConvertersKt();

  public PlaylistItemDao(final n_2 __db) {
    this.__db = __db;
    // Inserts bind all six columns in the order the INSERT lists them. A seqNo of 0 goes through
    // nullif and is stored as NULL. OR ABORT makes a conflicting row fail the statement instead of
    // replacing it.
    this.__insertAdapterOfPlaylistItemEntity = new d_2(__db, 1) {
      @Override
      public final String c() {
        return "INSERT OR ABORT INTO `PlaylistItem` (`seqNo`,`playlistId`,`type`,`id`,`playOrder`,`timeCreate`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public final void e(final f_2 statement, final Object value) {
        final PlaylistItemEntity entity = (PlaylistItemEntity) value;
        statement.s(1, entity.seqNo);
        statement.s(2, entity.playlistId);
        // A null type code, itemId or timestamp goes to K instead of the typed binder.
        final String _tmp = TypeConvertersKt.toItemTypeCode(entity.type);
        if (_tmp == null) {
          statement.K(3);
        } else {
          statement.i(3, _tmp);
        }
        if (entity.itemId == null) {
          statement.K(4);
        } else {
          statement.i(4, entity.itemId);
        }
        statement.s(5, entity.playOrder);
        final Long _tmp_1 = TypeConvertersKt.toTimestamp(entity.timeCreate);
        if (_tmp_1 == null) {
          statement.K(6);
        } else {
          statement.s(6, _tmp_1);
        }
      }
    };
    this.__deleteAdapterOfPlaylistItemEntity = new PlaylistItemDeleteAdapter(__db);
    this.__updateAdapterOfUpdateProgress = new PlaylistOrderUpdateAdapter(__db);
  }

  @Override
  public final long insert(final PlaylistItemEntity item) {
    __db.b();
    __db.c();
    long _result;
    try {
      final f_2 _stmt = __insertAdapterOfPlaylistItemEntity.a();
      try {
        __insertAdapterOfPlaylistItemEntity.e(_stmt, item);
        _result = _stmt.f0();
      } finally {
        __insertAdapterOfPlaylistItemEntity.d(_stmt);
      }
      __db.o();
    } finally {
      __db.j();
    }
    return _result;
  }

  @Override
  public final void delete(final PlaylistItemEntity item) {
    __db.b();
    __db.c();
    try {
      __deleteAdapterOfPlaylistItemEntity.f(item);
      __db.o();
    } finally {
      __db.j();
    }
  }

  @Override
  public final void updateProgress(final int order, final long id) {
    __db.b();
    final f_2 _stmt = __updateAdapterOfUpdateProgress.a();
    int _argIndex = 1;
    _stmt.s(_argIndex, order);
    _argIndex = 2;
    _stmt.s(_argIndex, id);
    __db.c();
    try {
      _stmt.j();
      __db.o();
    } finally {
      // d() hands the statement back after j(), even when execution throws.
      __db.j();
      __updateAdapterOfUpdateProgress.d(_stmt);
    }
  }

  @Override
  public final ArrayList<PlaylistItem> getAll() {
    final String _sql = "SELECT a.*, b.info FROM PlaylistItem a INNER JOIN AudioItem b ON a.type = b.type AND a.id = b.id WHERE a.playlistId = ? ORDER BY a.playOrder";
    final p_2 _statement = p_2.e(1, _sql);
    int _argIndex = 1;
    _statement.s(_argIndex, 1);
    __db.b();
    final Cursor _cursor = u1.a_2.d(__db, _statement, false);
    try {
      final int _cursorIndexOfSeqNo = u1.a_2.c(_cursor, "seqNo");
      final int _cursorIndexOfPlaylistId = u1.a_2.c(_cursor, "playlistId");
      final int _cursorIndexOfType = u1.a_2.c(_cursor, "type");
      final int _cursorIndexOfItemId = u1.a_2.c(_cursor, "id");
      final int _cursorIndexOfPlayOrder = u1.a_2.c(_cursor, "playOrder");
      final int _cursorIndexOfTimeCreate = u1.a_2.c(_cursor, "timeCreate");
      final int _cursorIndexOfInfo = u1.a_2.c(_cursor, "info");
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
        _item = new PlaylistItem(_tmpSeqNo,_tmpPlaylistId,_tmpType,_tmpItemId,_tmpInfo,_tmpPlayOrder,_tmpTimeCreate);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and statement are freed even when a converter throws mid-loop.
      _cursor.close();
      _statement.release();
    }
  }
}
