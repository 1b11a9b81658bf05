/*
 * Keeps the Favorite table, whose rows hold a type code, an id and a creation timestamp, and reads
 * favorites back joined with the content tables for their JSON info. insert and delete each go
 * through one adapter built in the constructor, while countFavorites and the three list queries
 * open a cursor on a pooled RoomSQLiteQuery and release it when done. Each list query filters on
 * one literal type code, joins one content table, sorts newest first and turns every row into a
 * Favorite through TypeConvertersKt. The same converter, toFavoriteTypeCode, makes the type code
 * that insert writes and the one that delete and countFavorites match on.
 */
package app.data.store;

import android.database.Cursor;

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

/**
 * DAO for Favorite rows keyed by type and id. Each write runs on its own between beginTransaction() and endTransaction().
 */
public final class FavoriteDaoImpl extends FavoriteDao {
    public final RoomDatabase __db;
    /**
     * Deletes by the type and id of the given entity; timeCreate plays no part in choosing the
     * row.
     */
    public final EntityDeletionOrUpdateAdapter<Object> __deleteAdapterOfFavoriteEntity;
    public final EntityInsertionAdapter<Object> __insertAdapterOfFavoriteEntity;

    public FavoriteDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertAdapterOfFavoriteEntity = new EntityInsertionAdapter<Object>(__db) {

            @Override
            public final String createQuery() {
                // OR ABORT: a row that breaks a table constraint, such as a duplicate key, makes
                // the statement throw; nothing is replaced, unlike the OR REPLACE used for content
                // rows.
                return "INSERT OR ABORT INTO `Favorite` (`type`,`id`,`timeCreate`) VALUES (?,?,?)";
            }

            @Override
            public final void bind(SupportSQLiteStatement statement, Object item) {
                final FavoriteEntity value = (FavoriteEntity) item;
                // Column 1 is the type's code string; a null code binds NULL, which the type = ?
                // lookups in delete and countFavorites can never match.
                final String _tmp = TypeConvertersKt.toFavoriteTypeCode(value.getType());
                if (_tmp == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, _tmp);
                }
                if (value.getId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getId());
                }
                // timeCreate is stored as the Long from TypeConvertersKt.toTimestamp; the list
                // queries sort on this number, so larger values come first.
                final Long _tmp_1 = TypeConvertersKt.toTimestamp(value.getTimeCreate());
                if (_tmp_1 == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, _tmp_1);
                }
            }
        };
        this.__deleteAdapterOfFavoriteEntity = new EntityDeletionOrUpdateAdapter<Object>(__db) {

            @Override
            public final String createQuery() {
                // Both key parts must match; a null type code or id binds NULL, and because NULL =
                // NULL is not true in SQL, nothing is deleted.
                return "DELETE FROM `Favorite` WHERE `type` = ? AND `id` = ?";
            }

            @Override
            public final void bind(SupportSQLiteStatement statement, Object item) {
                final FavoriteEntity value = (FavoriteEntity) item;
                final String _tmp = TypeConvertersKt.toFavoriteTypeCode(value.getType());
                if (_tmp == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, _tmp);
                }
                if (value.getId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getId());
                }
            }
        };
    }

    @Override
    public final void insert(final FavoriteEntity favorite) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // A constraint conflict throws here; the exception skips setTransactionSuccessful and
            // endTransaction rolls back.
            this.__insertAdapterOfFavoriteEntity.insert(favorite);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public final void delete(final FavoriteEntity favorite) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // handle binds the entity into the DELETE and runs it; the number of removed rows it
            // returns is dropped, so deleting an absent favorite passes silently.
            this.__deleteAdapterOfFavoriteEntity.handle(favorite);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public final int countFavorites(final Favorite.FavoriteType type, final String id) {
        // count(*) without GROUP BY yields exactly one row, so a type and id with no match still
        // read back as 0.
        final String _sql = "SELECT count(*) FROM Favorite WHERE type = ? AND id = ?";
        // Two arguments: 1 is the type code, 2 is the id; a NULL in either matches no row, which
        // gives 0.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        final String _tmp = TypeConvertersKt.toFavoriteTypeCode(type);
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
            final int _result;
            // The 0 fallback applies only if the cursor has no row at all.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            // release returns the RoomSQLiteQuery to Room's pool, so it follows the cursor close
            // and the object must not be used afterwards.
            _statement.release();
        }
    }

    @Override
    public final ArrayList<Favorite> getArticles() {
        // Keeps favorites with type 'A' that also have an AudioItem row with the same type and id;
        // the INNER JOIN drops a favorite whose item row is missing, and ORDER BY timeCreate desc
        // lists the newest first.
        final String _sql = "SELECT `a`.`type`, `a`.`id`, `a`.`timeCreate`, b.info FROM Favorite a INNER JOIN AudioItem b ON a.type = b.type AND a.id = b.id WHERE a.type = 'A' ORDER BY a.timeCreate desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false);
        try {
            final ArrayList<Favorite> _result = new ArrayList<Favorite>(_cursor.getCount());
            // Columns are read by position, in select-list order: 0 type, 1 id, 2 timeCreate, 3
            // info.
            while (_cursor.moveToNext()) {
                final Favorite.FavoriteType _tmpType;
                final String _tmp;
                if (_cursor.isNull(0)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(0);
                }
                // The stored type text is turned back into a FavoriteType by TypeConvertersKt.
                _tmpType = TypeConvertersKt.toFavoriteType(_tmp);
                final String _tmpId;
                if (_cursor.isNull(1)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(1);
                }
                final Date _tmpTimeCreate;
                final Long _tmp_1;
                if (_cursor.isNull(2)) {
                    _tmp_1 = null;
                } else {
                    // The isNull check keeps a NULL timeCreate apart from the number 0 before
                    // toDate converts it.
                    _tmp_1 = _cursor.getLong(2);
                }
                _tmpTimeCreate = TypeConvertersKt.toDate(_tmp_1);
                final JsonObject _tmpInfo;
                final String _tmp_2;
                if (_cursor.isNull(3)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(3);
                }
                _tmpInfo = TypeConvertersKt.toJsonObject(_tmp_2);
                // The Favorite constructor takes info before timeCreate, not in the column order
                // of the query.
                _result.add(new Favorite(_tmpType, _tmpId, _tmpInfo, _tmpTimeCreate));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public final ArrayList<Favorite> getBooks() {
        // Unlike getArticles, this joins Book on id alone, since Book rows are written with only
        // id and info; the WHERE keeps only favorites with type 'B'.
        final String _sql = "SELECT `a`.`type`, `a`.`id`, `a`.`timeCreate`, b.info FROM Favorite a INNER JOIN Book b ON a.id = b.id WHERE a.type = 'B' ORDER BY a.timeCreate desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false);
        try {
            // Same column positions as getArticles: 0 type, 1 id, 2 timeCreate, 3 info, here taken
            // from the Book row.
            final ArrayList<Favorite> _result = new ArrayList<Favorite>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Favorite.FavoriteType _tmpType;
                final String _tmp;
                if (_cursor.isNull(0)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(0);
                }
                _tmpType = TypeConvertersKt.toFavoriteType(_tmp);
                final String _tmpId;
                if (_cursor.isNull(1)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(1);
                }
                final Date _tmpTimeCreate;
                final Long _tmp_1;
                if (_cursor.isNull(2)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(2);
                }
                _tmpTimeCreate = TypeConvertersKt.toDate(_tmp_1);
                final JsonObject _tmpInfo;
                final String _tmp_2;
                if (_cursor.isNull(3)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(3);
                }
                _tmpInfo = TypeConvertersKt.toJsonObject(_tmp_2);
                _result.add(new Favorite(_tmpType, _tmpId, _tmpInfo, _tmpTimeCreate));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public final ArrayList<Favorite> getPodcasts() {
        // Joins Podcast on id only and keeps favorites with type 'C', newest timeCreate first; a
        // favorite with no Podcast row is left out.
        final String _sql = "SELECT `a`.`type`, `a`.`id`, `a`.`timeCreate`, b.info FROM Favorite a INNER JOIN Podcast b ON a.id = b.id WHERE a.type = 'C' ORDER BY a.timeCreate desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false);
        try {
            // Mapping matches the other two list queries, with info taken from the Podcast row.
            final ArrayList<Favorite> _result = new ArrayList<Favorite>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Favorite.FavoriteType _tmpType;
                final String _tmp;
                if (_cursor.isNull(0)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(0);
                }
                _tmpType = TypeConvertersKt.toFavoriteType(_tmp);
                final String _tmpId;
                if (_cursor.isNull(1)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(1);
                }
                final Date _tmpTimeCreate;
                final Long _tmp_1;
                if (_cursor.isNull(2)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(2);
                }
                _tmpTimeCreate = TypeConvertersKt.toDate(_tmp_1);
                final JsonObject _tmpInfo;
                final String _tmp_2;
                if (_cursor.isNull(3)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(3);
                }
                _tmpInfo = TypeConvertersKt.toJsonObject(_tmp_2);
                _result.add(new Favorite(_tmpType, _tmpId, _tmpInfo, _tmpTimeCreate));
            }
            return _result;
        } finally {
            _cursor.close();
            // Cursor and pooled statement are freed even if a converter throws part way through
            // the rows.
            _statement.release();
        }
    }
}
