package app.data.store;

import android.database.Cursor;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import s1.d_2;
import s1.n_2;
import s1.p_2;
import u1.a_2;
import u1.b_2;
import app.sqlite.f_2;

/**
 * DAO for the Config table. Each write is wrapped on its own between c() and j().
 */
public final class ConfigDaoImpl extends ConfigDao {
    public final n_2 __db;
    public final d_2 __insertAdapterOfConfigEntity;
    public final TypeConvertersKt __typeConverter = new TypeConvertersKt();

    public ConfigDaoImpl(final n_2 __db) {
        this.__db = __db;
        this.__insertAdapterOfConfigEntity = new d_2(__db, 1) {

            @Override
            public final String c() {
                // OR REPLACE makes a row that clashes on a unique key get overwritten, so insert
                // also acts as an update.
                return "INSERT OR REPLACE INTO `Config` (`id`,`version`,`info`) VALUES (?,?,?)";
            }

            @Override
            public final void e(f_2 statement, Object item) {
                final ConfigEntity value = (ConfigEntity) item;
                if (value.getId() == null) {
                    statement.K(1);
                } else {
                    statement.i(1, value.getId());
                }
                statement.s(2, (long) value.getVersion());
                final JsonElement info = value.getInfo();
                final String _tmp;
                // A Java null info is stored as SQL NULL. A Gson JsonNull is a real object, so it
                // would be stored as the text null.
                if (info != null) {
                    _tmp = info.toString();
                } else {
                    _tmp = null;
                }
                if (_tmp == null) {
                    statement.K(3);
                } else {
                    statement.i(3, _tmp);
                }
            }
        };
    }

    @Override
    public final void insert(ConfigEntity entity) {
        this.__db.b();
        this.__db.c();
        try {
            this.__insertAdapterOfConfigEntity.g(entity);
            // o() is reached only when the insert did not throw. j() in the finally block runs
            // either way.
            this.__db.o();
        } finally {
            this.__db.j();
        }
    }

    @Override
    public final ArrayList<ConfigEntity> getByIds(String... ids) {
        final StringBuilder _stringBuilder = androidx.recyclerview.widget.d_2.c("SELECT * FROM Config WHERE id IN (");
        final int _inputSize = ids.length;
        // The IN list is sized from ids.length, so the argument count equals the number of ids and
        // binding starts at index 1.
        b_2.a(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final p_2 _statement = p_2.e(_argCount, _sql);
        int _argIndex = 1;
        for (String _item : ids) {
            // A null id binds NULL. NULL never equals anything inside IN, so that entry matches no
            // row.
            if (_item == null) {
                _statement.K(_argIndex);
            } else {
                _statement.i(_argIndex, _item);
            }
            _argIndex++;
        }
        this.__db.b();
        final Cursor _cursor = a_2.d(this.__db, _statement, false);
        try {
            final int _cursorIndexOfId = a_2.c(_cursor, "id");
            final int _cursorIndexOfVersion = a_2.c(_cursor, "version");
            final int _cursorIndexOfInfo = a_2.c(_cursor, "info");
            final ArrayList<ConfigEntity> _result = new ArrayList<ConfigEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                final int _tmpVersion;
                // version is written as a long but read back with getInt.
                _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
                final JsonObject _tmpInfo;
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfInfo)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfInfo);
                }
                _tmpInfo = __typeConverter.jsonObject(_tmp);
                _result.add(new ConfigEntity(_tmpVersion, _tmpInfo, _tmpId));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
