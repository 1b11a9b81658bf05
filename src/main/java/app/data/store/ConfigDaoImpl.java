/*
 * Stores and reads Config rows through Room over the RoomDatabase given to the constructor. insert
 * hands one ConfigEntity to an insertion adapter built once in the constructor, which binds it
 * into an INSERT OR REPLACE. getByIds builds a query with one placeholder per requested id and
 * maps each returned row back into a ConfigEntity. The info column holds the JSON text of a Gson
 * element on the way in, and TypeConvertersKt turns it back into a JsonObject on the way out.
 */
package app.data.store;

import android.database.Cursor;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * DAO for the Config table. Each write is wrapped on its own between beginTransaction() and endTransaction().
 */
public final class ConfigDaoImpl extends ConfigDao {
    public final RoomDatabase __db;
    public final EntityInsertionAdapter<Object> __insertAdapterOfConfigEntity;

    public ConfigDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        // Built once per DAO: Room's EntityInsertionAdapter reuses the compiled statement from
        // createQuery and calls bind for each entity before running it.
        this.__insertAdapterOfConfigEntity = new EntityInsertionAdapter<Object>(__db) {

            @Override
            public final String createQuery() {
                // OR REPLACE: when the new row clashes with a stored row on a unique or primary
                // key, the old row is removed and this one written, so saving the same id twice
                // leaves the second version.
                return "INSERT OR REPLACE INTO `Config` (`id`,`version`,`info`) VALUES (?,?,?)";
            }

            @Override
            public final void bind(SupportSQLiteStatement statement, Object item) {
                // Placeholders are 1-based and follow the column list in createQuery: 1 is id, 2
                // is version, 3 is info.
                final ConfigEntity value = (ConfigEntity) item;
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getId());
                }
                statement.bindLong(2, value.getVersion());
                final JsonElement info = value.getInfo();
                final String _tmp;
                if (info != null) {
                    // Gson's toString gives the element's JSON text; a Java null info is bound as
                    // SQL NULL instead.
                    _tmp = info.toString();
                } else {
                    _tmp = null;
                }
                if (_tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, _tmp);
                }
            }
        };
    }

    @Override
    public final void insert(ConfigEntity entity) {
        // Room's check that this blocking call is not made inside a suspending transaction; it
        // runs before any transaction is opened.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertAdapterOfConfigEntity.insert(entity);
            // setTransactionSuccessful() is reached only when the insert did not throw. endTransaction() in the finally block runs
            // either way.
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public final ArrayList<ConfigEntity> getByIds(String... ids) {
        // The IN list is built per call because its length follows ids: two ids give SELECT * FROM
        // Config WHERE id IN (?,?), bound at indexes 1 and 2.
        final StringBuilder _stringBuilder = new StringBuilder("SELECT * FROM Config WHERE id IN (");
        final int _inputSize = ids.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (String _item : ids) {
            // A null id binds NULL, and since id IN (NULL) is never true in SQL it adds no row to
            // the result.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false);
        try {
            // Columns are looked up by name because the query selects *; a missing column throws
            // instead of reading a wrong index.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "info");
            // The row count only presizes the list; rows come back in SQLite's order, not the
            // order of ids, and an id with no row is simply absent.
            final ArrayList<ConfigEntity> _result = new ArrayList<ConfigEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                final int _tmpVersion;
                _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
                final JsonObject _tmpInfo;
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfInfo)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfInfo);
                }
                _tmpInfo = TypeConvertersKt.toJsonObject(_tmp);
                _result.add(new ConfigEntity(_tmpId, _tmpVersion, _tmpInfo));
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled RoomSQLiteQuery released even when mapping
            // throws; the statement must not be used after release.
            _cursor.close();
            _statement.release();
        }
    }
}
